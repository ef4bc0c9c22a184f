/*
 * Sends a single GET or POST per call through HttpURLConnection, optionally through an HTTP proxy,
 * and reads the whole body as UTF-8. fetch and post log failures and return null, while
 * fetchString throws.
 */
package com.zalteza.android.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET and POST that return the reply body as text. Without a proxy set, the connection
 * is made the JVM's default way.
 */
public class HttpFetcher {
	/** Timeout in milliseconds for fetchString and post. */
	public static int timeout = 20000;

	private final String url;
	private String proxyHost;
	/**
	 * -1 means no proxy until setProxyPort is called.
	 */
	private int proxyPort = -1;

	public HttpFetcher(String url) {
		this.url = url;
	}

	/** null means no proxy. */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/** -1 means no proxy. */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/** GET with the given timeout; null when the request fails. */
	public String fetch(long timeoutMs) {
		try {
			// The long timeout is cast to int, so it must fit in an int number of milliseconds.
			return request(null, (int) timeoutMs);
		} catch (IOException e) {
			Logger.errorWithThrowable("HttpFetcher", "GET " + url, e);
			return null;
		}
	}

	/**
	 * Unlike fetch and post, this throws the IOException instead of returning null.
	 */
	public String fetchString() throws IOException {
		return request(null, timeout);
	}

	/** POST of a form body; null when the request fails. */
	public String post(byte[] body) {
		try {
			return request(body, timeout);
		} catch (IOException e) {
			Logger.errorWithThrowable("HttpFetcher", "POST " + url, e);
			return null;
		}
	}

	private String request(byte[] body, int timeoutMs) throws IOException {
		URL target = new URL(url);
		// A proxy is used only when the host is non-null and the port is above 0. With a host but
		// port -1, the connection is direct.
		HttpURLConnection conn = (HttpURLConnection) (proxyHost != null && proxyPort > 0
				? target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
				: target.openConnection());
		// The same value limits both connecting and each read.
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		try {
			// A null body means GET; any body, even an empty one, means a POST of form data.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// HttpURLConnection throws IOException here for an error status such as 404, so the
			// caller sees a failure rather than an error page.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the reply declares.
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// disconnect runs in finally, so the connection is released on failure too.
			conn.disconnect();
		}
	}
}
