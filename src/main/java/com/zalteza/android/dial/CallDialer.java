/*
 * Routes a dial request through a chain of checks and then into one of two call screens. It also
 * opens the call-record web page and toggles optional text rows. dial rejects the user's own
 * number and asks for a network or a login when either is missing. On the first call it shows a
 * one-time billing notice whose OK hands off to DialModeListener; otherwise it picks a screen from
 * the stored dialMode. startOutgoingScreen and startCallScreen pass the same three extras, and the
 * package's listeners call back into them.
 */
package com.zalteza.android.dial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.phone.CallScreenActivity;
import com.zalteza.android.ui.CustomTextView;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import analytics.web.page.UrlBuilder;

import org.sipdroid.sipua.ui.OutgoingScreen;

public class CallDialer {
	public static void openBillPage(Context context) {
		String strID = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
		String strPassWord = PrefsStore.getPrefString(context, "PREFS_PASSWORD_OF_KC");

		UrlBuilder.recordPage("index.php?history");

		// The signature is Md5Utils.md5 over the ID followed directly by the password, and the pay
		// channel is appended as partner.
		String urlTo = "http://wap.service.example/mbill.php?act=bill&kc=" + strID
				+ "&pwd=" + strPassWord + "&sign="
				+ Md5Utils.md5(strID + strPassWord) + "&partner="
				+ AppConfig.payChannel;

		// the password is masked so it never reaches the log
		Logger.info("KcCommStaticFunction", "urlTo=" + urlTo.replace("&pwd=" + strPassWord + "&", "&pwd=***&"));

		Intent i = new Intent();
		Bundle bundle = new Bundle();
		// KcHtmlActivity receives the page through the url and title extras.
		bundle.putString("url", urlTo);
		bundle.putString("title", "查询话单");
		i.putExtras(bundle);
		i.setClass(context, KcHtmlActivity.class);
		context.startActivity(i);
	}

	public static boolean dial(String calledName, String calledNumber, String localName, Context context) {
		boolean state = false;
		// Spaces and hyphens are stripped first, so "138-0000 1111" becomes "13800001111" before
		// the self-number test and before any later call uses it.
		calledNumber = calledNumber.replaceAll(" ", "");
		calledNumber = calledNumber.replaceAll("-", "");
		String account = PrefsStore.getPrefString(context, "PREFS_PHONE_NUMBER");
		if (calledNumber.equals(account)){
			Toast.makeText(context, "不能拨打自己的号码", Toast.LENGTH_LONG).show();
		} else if (!NetworkUtils.isNetworkConnected(context)){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("拨打提示");
			builder.setMessage("当前网络不支持" + context.getResources().getString(R.string.app_name)
					+ "拨打，马上检查网络设置吧！");
			builder.setPositiveButton("设置网络", new WirelessSettingsListener(context));
			builder.setNegativeButton("使用系统电话", new SystemCallListener(calledNumber, context));
			builder.show();
		} else if (!PrefsStore.hasCredentials(context)){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("拨打提示");
			builder.setMessage("您尚未登录，登录后才可以拨打电话，现在马上去登录吧！");
			builder.setPositiveButton("确定", new LoginRedirectListener(context));
			builder.setNegativeButton("取消", new CancelDialogListener());
			builder.show();
		} else {
			// The flag is cleared before the notice shows, so the notice appears once even if the
			// user cancels. This path returns false because any call starts later from
			// DialModeListener.
			if (PrefsStore.getPrefBoolean(context, "FirstCallState", true)) {
				PrefsStore.putPrefBoolean(context, "FirstCallState", false);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("拨打提示");
				builder.setMessage("话费从" + context.getResources().getString(R.string.app_name)
						+ "账户中扣取，不会从您的手机中扣取任何话费，请放心拨打！"
						+ "拨打后请注意接听系统回拨。");
				builder.setPositiveButton("确定", new DialModeListener(context, calledName,
						calledNumber, localName));
				builder.setNegativeButton("取消", new CancelDialogListener());
				builder.show();
			}else{
				// Mode 1 uses OutgoingScreen on Wi-Fi and CallScreenActivity otherwise. Mode 2
				// always uses OutgoingScreen, and the default mode 3 always uses
				// CallScreenActivity.
				switch (PrefsStore.getPrefInt(context, "dialMode", 3)) {
				case 1:
					if (NetworkUtils.isWifi(context))
						startOutgoingScreen(calledName, context, calledNumber, localName);
					else
						startCallScreen(calledName, calledNumber, localName, context);
					break;
				case 2:
					startOutgoingScreen(calledName, context, calledNumber, localName);
					break;
				case 3:
					startCallScreen(calledName, calledNumber, localName, context);
				}
				// Only this branch returns true; every earlier branch returns false.
				state = true;
			}
		}
		return state;
	}

	static void startOutgoingScreen(String calledName, Context context,
			String calledNumber, String localName) {
		Intent intent = new Intent();
		intent.putExtra("called_name", calledName);
		intent.putExtra("called_num", calledNumber);
		intent.putExtra("local_name", localName);
		intent.setClass(context, OutgoingScreen.class);
		context.startActivity(intent);
		// The call itself runs on FastCallThread, so the engine work stays off the calling thread
		// while OutgoingScreen opens.
		new FastCallThread(context, calledNumber).start();
	}
	

	static void startCallScreen(String calledName, String calledNumber, String localName, Context context) {
		final Intent dialogIntent = new Intent();
		dialogIntent.putExtra("called_name", calledName);
		dialogIntent.putExtra("called_num", calledNumber);
		dialogIntent.putExtra("local_name", localName);
		dialogIntent.setClass(context, CallScreenActivity.class);
		context.startActivity(dialogIntent);
	}

	public static void showOptionalText(TextView labelView,
			CustomTextView valueView, String text) {
		// Label and value always share visibility: null or empty text hides both, and any other
		// text is set and shows both.
		if ((text == null) || (text.equals(""))) {
			valueView.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
		} else {
			valueView.setCustomText(text);
			valueView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
		}
	}

}
