/*
 * Fetches a reply from a URL through the system default proxy and turns it into a JSONObject, and
 * counts the device's contacts.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.provider.ContactsContract;

import org.json.JSONObject;

/**
 * Network helper.
 */
public class NetHelper {

	public JSONObject getIpInfo(String url, boolean noWifi) {
		JSONObject jo = null;
		try {
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();

			HttpFetcher hf = new HttpFetcher(url);
			hf.setProxyHost(host);
			hf.setProxyPort(port);

			// When noWifi is true, the proxy host and port are reset to null and -1 before the
			// fetch.
			if (noWifi) {
				hf.setProxyHost(null);
				hf.setProxyPort(-1);
			}

			String reply = hf.fetch(20000L);

			if (reply == null || reply.length() <= 0) {
				return null;
			}
			// A reply containing '{' is parsed as JSON, and any other text is stored under ipaddr.
			// An empty reply or any exception yields null.
			if(reply.indexOf("{")>-1){
				jo = new JSONObject(reply);
			}else {
				// plain response: wrap the address into a JSON object
				jo = new JSONObject().put("ipaddr", reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static int getContactCount(Context ctx) {
		Cursor cs = null;
		try {
			cs = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			// The cursor is closed in finally even after this return. A failed query, or one that
			// returns null, ends in the catch and gives 0.
			return cs.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cs != null){
				cs.close();
			}
		}
		return 0;
	}
}
