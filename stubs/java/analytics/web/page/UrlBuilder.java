/*
 * Stand-in for the analytics SDK's page recorder (outside code no registry serves). It sends
 * nothing: it keeps the pages that were recorded.
 */
package analytics.web.page;

import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
	public static final List<String> pages = new ArrayList<String>();

	public static synchronized void recordPage(String page) {
		pages.add(page);
	}
}
