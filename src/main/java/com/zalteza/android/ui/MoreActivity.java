/*
 * Builds the "More" screen's grid of entries: two fixed items, a recommendation page unless the
 * stored invite code is in a hidden list, a VIP page, then time-limited links read from a content
 * provider. Web entries carry a Bundle with "url", "title" and flag "false" and target "html.qwt".
 * menuItems is filled completely before MoreItemAdapter and MoreItemClickListener are created with
 * this activity. onInitialized opens SettingActivity, and the back key needs two presses within
 * three seconds to exit.
 */
package com.zalteza.android.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.MoreMenuItem;
import com.velnenex.tools.Md5Utils;
import codec.url.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends KcBaseActivity {

	private GridView menuGrid; // 菜单宫格控件
	ArrayList menuItems;	   // 菜单条目列表
	private ImageView moreBtnImage;
	/**
	 * Milliseconds of the last back press; 0 means none is pending.
	 */
	long lastBackPressTime;

	/**
	 * 邀请码在此列表中时不显示<b>精品推荐</b>
	 */
	private static String hiddenRecommendInvites[] = { "6003", "10353", "5027", "10575",
			"11011", "11010", "10789", "10787", "11284", "11283", "11282" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initTitle("更多");
		showSettingButton();
		moreBtnImage = (ImageView) findViewById(R.id.img_more_btn);
		moreBtnImage.setOnClickListener(new FavourableListener(this));
		
		// 菜单项
		menuItems = new ArrayList();
		menuItems.add(new MoreItem(R.drawable.icon_favourate, "优惠活动",
				"favourable.qwt", null, true, false));
		menuItems.add(new MoreItem(R.drawable.icon_makemoney, "推荐好友",
				"recommend.qwt", null, true, true));

		Bundle b = new Bundle();
		String uid = PrefsStore.getPrefString(activityContext,
				"PREFS_ID_OF_KC");
		// These preference values are concatenated into the query string without any encoding.
		String dFinePvS = PrefsStore.getPrefString(activityContext,
				"DfinePv");
		String dFineVersionS = PrefsStore.getPrefString(
				activityContext, "DfineV");
		String dFineBrandidS = PrefsStore.getPrefString(
				activityContext, "DfineBrandid");
		String dFineInviteS = PrefsStore.getPrefString(
				activityContext, "DfineInvite");
		String url = "http://redirect.service.example/?id=1&uid="
				+ uid + "&pv=" + dFinePvS + "&v="
				+ dFineVersionS + "&brandid=" + dFineBrandidS
				+ "&invite=" + dFineInviteS;
		b.putString("url", url);
		b.putString("title", "精品推荐");
		b.putString("flag", "false");
		
		/**
		 * 隐藏精品推荐<br>
		 */
		boolean show = true;

		for (String s : hiddenRecommendInvites) {
			// A null invite matches nothing, so the entry is shown.
			if (s != null && s.equals(dFineInviteS)) {
				show = false;
				break;
			}
		}

		if (show) {
			menuItems.add(new MoreItem(R.drawable.icon_contact,
					"精品推荐", "html.qwt", b, true, false));
		}

		// vip中心
		Bundle vipBundle = new Bundle();
		// The stored password is MD5-hashed, and key is the MD5 of uid, that hash and targeturl
		// joined in that order.
		String passMd5 = Md5Utils.md5(PrefsStore.getPrefString(
				activityContext, "PREFS_PASSWORD_OF_KC"));
		String targeturl = UrlBuilder.build("/vip");
		String key = uid + passMd5 + targeturl;
		key = Md5Utils.md5(key);
		url = "http://wap.portal.example/autoLogin.php?kcId=" + uid + "&pass="
				+ passMd5 + "&targetUrl=" + targeturl + "&key=" + key
				+ "&encode=64&partner=" + AppConfig.payChannel;
		vipBundle.putString("url", url);
		vipBundle.putString("title", "VIP中心");
		vipBundle.putString("flag", "false");
		menuItems.add(new MoreItem(R.drawable.icon_vip, "vip中心",
				"html.qwt", vipBundle, true, true));

		/*
		 * 从数据中获取更多菜单链接
		 */

		List<MoreMenuItem> list = loadMenuFromProvider();
		// Null when the provider returned no rows, which skips this block.
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				MoreMenuItem content = list.get(i);
				String name = content.getTitle();
				String linkUrl = content.getUrl() + "?uid="
						+ PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
				long startTime = content.getStartTime();
				long endTime = content.getEndTime();

				// Provider times are compared in seconds and both ends are inclusive; with start
				// 100 and end 200, a current time of 200 still shows the entry.
				long current = System.currentTimeMillis() / 1000;
				if (startTime <= current && current <= endTime) {
					Bundle linkBundle = new Bundle();
					linkBundle.putString("url", linkUrl);
					linkBundle.putString("title", name);
					linkBundle.putString("flag", "false");
					menuItems.add(new MoreItem(R.drawable.icon_default, name,
							"html.qwt", linkBundle));
				}
			}
		}

		menuGrid = (GridView) findViewById(R.id.more_gridview);
		menuGrid.setAdapter(new MoreItemAdapter(this));
		menuGrid.setOnItemClickListener(new MoreItemClickListener(this));

	}

	/*
	 * 从数据中获取更多菜单链接
	 */					
	private List<MoreMenuItem> loadMenuFromProvider() {
		ContentResolver cr = activityContext
				.getContentResolver();
		Uri uri = Uri
				.parse("content://com.zalteza.android.provider.customprovider.qwt/more_menu");
		String[] projection = new String[] { "_id", "title", "tips", "url",
				"icon_path", "icon_url", "start_time", "end_time" };
		final String orderBy = "_id ASC";
		List<MoreMenuItem> result = null;
		// Ordered by _id ascending, so provider entries are added in id order after the fixed
		// ones.
		Cursor c = cr.query(uri, projection, null, null, orderBy);
		// An empty cursor leaves result null rather than an empty list.
		if (c.moveToFirst()) {
			result = new ArrayList<MoreMenuItem>();
			// Column indices are looked up once, outside the row loop.
			int idIndex = c.getColumnIndex("_id");
			int titleIndex = c.getColumnIndex("title");
			int tipsIndex = c.getColumnIndex("tips");
			int urlIndex = c.getColumnIndex("url");
			int iconPathIndex = c.getColumnIndex("icon_path");
			int iconUrlIndex = c.getColumnIndex("icon_url");
			int startTimeIndex = c.getColumnIndex("start_time");
			int endTimeIndex = c.getColumnIndex("end_time");

			do {
				int id = c.getInt(idIndex);
				String title = c.getString(titleIndex);
				String tips = c.getString(tipsIndex);
				String url = c.getString(urlIndex);
				String iconPath = c.getString(iconPathIndex);
				String iconUrl = c.getString(iconUrlIndex);
				long startTime = c.getLong(startTimeIndex);
				long endTime = c.getLong(endTimeIndex);

				result.add(new MoreMenuItem(id, title, tips, url, iconPath,
						iconUrl, startTime, endTime));
			} while (c.moveToNext());

		}
		// The cursor is closed whether or not any rows were read.
		c.close();
		return result;
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();
		// SettingActivity is started every time the base class calls onInitialized.
		startActivity(new Intent(activityContext, SettingActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = event.getKeyCode();
		if (code == KeyEvent.KEYCODE_BACK) {
			// 退出提示
			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(activityContext, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				lastBackPressTime = 0;
				// Two close broadcasts go out before finishing, so receivers registered for those
				// actions can close as well.
				sendBroadcast(new Intent("com.close.register_activity_new_main"));
				sendBroadcast(new Intent(
						"com.close.register_activity_new_regiser"));
				finish();
			}
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// The back key is always consumed here; the base handler sees only other keys.
		return true;
	}

}
