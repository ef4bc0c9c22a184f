/*
 * Callback for the free balance query. It parses the response body as JSON and hands a positive
 * free time to DialActivity's handler. Every other outcome is only logged or printed.
 */
package com.zalteza.android.view;

import android.os.Bundle;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalteza.android.base.Logger;
import org.apache.http.Header;
import org.json.JSONObject;

//查询免费余额回调
class DialBalanceResponseHandler extends AsyncHttpResponseHandler {

	final DialActivity activity;

	DialBalanceResponseHandler(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// Decodes the body with the platform default charset.
			String content = new String(responseBody);
			JSONObject jsonObject = new JSONObject(content);
			int result = jsonObject.getInt("result");
			// Result 0 means success. Only a positive free_seconds is sent to the inherited handler as
			// message 4 under key freetime; other results only log the reason.
			switch (result) {
			case 0:
				// For example, free_seconds 120 arrives as message 4 with freetime 120, while 0
				// sends nothing.
				long freetime = jsonObject.getLong("free_seconds");
				if (freetime > 0) {
					Message msg = activity.handler.obtainMessage();
					msg.what = 4;
					Bundle bundle = new Bundle();
					bundle.putLong("freetime", freetime);
					msg.setData(bundle);
					activity.handler.sendMessage(msg);
				}
				break;

			default:
				Logger.info("KcDialActivity", jsonObject.getString("reason"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		error.printStackTrace();
	}

}
