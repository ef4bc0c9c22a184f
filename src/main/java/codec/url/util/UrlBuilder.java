/*
 * Encodes the path's UTF-8 bytes as URL-safe Base64 on a single line, so the value uses - and _
 * rather than + and / and contains no line breaks.
 */
package codec.url.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Builds the targetUrl value of the auto-login pages: the target path in URL-safe Base64, which
 * the pages are told of by encode=64.
 */
public class UrlBuilder {
	public static String build(String path) {
		return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
