/*
 * Fetches the splash configuration. It reads the stored identity values, signs them with an MD5
 * digest and requests /mobile/app_config under the stored URL prefix. On result 0 it saves the
 * activity menu and downloads the splash image when the image's MD5 differs from the stored one.
 */
package com.zalteza.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalteza.android.base.NetHelper;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

class SplashConfigLoader implements Runnable {
  final SplashActivity activity;

  SplashConfigLoader(SplashActivity activity) {
	this.activity = activity;
  }

  @Override
  public void run() {
	String imsi = null;
	String device_id = null;
	String url = null;
	String sign = null;
	String uid = null;
	String invite = null;
	String brandid = null;
	String version = null;
	String pv = null;
	String nettype = null;
	uid = PrefsStore.getPrefString(activity.context,
		"PREFS_ID_OF_KC");
	invite = PrefsStore.getPrefString(activity.context,
		"DfineInvite");
	brandid = PrefsStore.getPrefString(activity.context,
		"DfineBrandid");
	version = PrefsStore.getPrefString(activity.context,
		"DfineV");
	pv = PrefsStore.getPrefString(activity.context,
		"DfinePv");
	imsi = KcUtil.getImsi(activity.context);
	device_id = KcUtil.getDeviceId(activity.context);
	nettype = NetworkUtils.getNetworkType(activity.context) + "";
	// request signature: md5 over all parameters plus the signing key
	sign = Md5Utils.md5(uid + invite + brandid + version + pv + imsi + device_id
		+ nettype + "SIGN_KEY_PLACEHOLDER");

	String urlPrefix = PrefsStore.getPrefString(activity.context,
		"DfineUri_prefix");
	url = urlPrefix + "/mobile/app_config?" 
		+ "uid=" + uid + "&invite=" + invite + "&brandid=" + brandid
		+ "&v=" + version + "&pv=" + pv + "&imsi=" + imsi + "&device_id="
		+ device_id + "&nettype=" + nettype + "&sign=" + sign;
	NetHelper netHelper = new NetHelper();
	// A null response ends the run with nothing saved.
	JSONObject json = netHelper.getIpInfo(url, NetworkUtils.isWifi(activity.context));
	if (null != json) {
		try {
			JSONObject screen = null;
			// Only result 0 is handled. A missing key throws JSONException and ends the run, so a
			// missing activity_menu stops it before the image check.
			switch (json.getInt("result")) {
			case 0:
				screen = json.getJSONObject("screen");
				
				String imageUrl = screen.getString("url");
				String md5 = screen.getString("md5");
				Long start_time = screen.getLong("start_time");
				Long end_time = screen.getLong("end_time");
				JSONArray jsonarray = json.getJSONArray("activity_menu");
				activity.saveMenuItems(jsonarray);
				
				String splashImageMd5 = PrefsStore.getPrefString(activity.context,
					    "splashImageMd5");
				// The image is fetched only when the MD5 and URL are non-empty and the MD5 differs
				// from the stored one.
				if (null!=md5 && !"".equals(md5) && null!=imageUrl && !"".equals(imageUrl) && !splashImageMd5.equals(md5)) {
				    boolean result = activity.downloadAndSaveImage(imageUrl, md5,null);
				    // The display window and MD5 are stored only after a successful download, so a
				    // failed download is retried on the next run.
				    if (result) {
					PrefsStore.putPrefLong(activity.context, "imageStart", start_time);
					PrefsStore.putPrefLong(activity.context, "imageEnd", end_time);
					PrefsStore.putPrefString(activity.context, "splashImageMd5", md5);
				    }
				}
				
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  }

}
