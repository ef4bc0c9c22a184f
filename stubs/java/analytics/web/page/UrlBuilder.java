/*
 * Stand-in for the analytics SDK's page recorder (outside code no registry serves). It sends
 * nothing.
 */
package analytics.web.page;

public class UrlBuilder {
	public static void recordPage(String page) {
	}
}
