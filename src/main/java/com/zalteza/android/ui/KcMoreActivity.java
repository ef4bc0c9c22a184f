/*
 * Shows a "more" menu screen made of fixed rows from the layout plus extra rows built at runtime
 * from a content provider table. onCreate sets the layout, title and settings button, then
 * initViews attaches a listener object to each fixed row and appends one generated row per
 * provider record whose time window covers the current moment. Each generated row opens its
 * record's url, with the stored user id appended, through MoreHtmlLinkListener. The listener
 * fields are created with the object, before onCreate runs, so they already exist when initViews
 * attaches them. The back key is intercepted to ask for confirmation before exiting.
 */
package com.zalteza.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.MoreMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面
 */

public class KcMoreActivity extends KcBaseActivity {

	private RelativeLayout vipLayout;
	private RelativeLayout favouriteLayout;
	private RelativeLayout signInLayout;
	private RelativeLayout makeMoneyLayout;
	private RelativeLayout backupContactLayout;
	private RelativeLayout ticketBookingLayout;
	private RelativeLayout shareChargeLayout;
	
	String signInTag = "sign_in_front";
	String emptyString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_layout_more);
		initTitle("更多");
		showSettingButton();
		initViews();
	}

	/**
	 * Reads every more_menu record in ascending _id order into MoreMenuItem objects; returns null,
	 * not an empty list, when the table has no rows, and closes the cursor on both paths.
	 */
	private List loadMenuItems() {
		Cursor cursor = activityContext.getContentResolver().query(
				Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/more_menu"),
				new String[] { "_id",
						"title",
						"tips",
						"url",
						"icon_path",
						"icon_url",
						"start_time",
						"end_time" },
				null,
				null,
				"_id ASC");
		// moveToFirst is false for an empty result, which leads to the null return that initViews
		// checks for.
		if (cursor.moveToFirst()) {
			List<MoreMenuItem> records = new ArrayList();
			
			// Column positions are resolved once before the loop, not once per row.
			int idIndex = cursor.getColumnIndex("_id");
			int titleIndex = cursor.getColumnIndex("title");
			int tipsIndex = cursor
					.getColumnIndex("tips");
			int urlIndex = cursor.getColumnIndex("url");
			int iconPathIndex = cursor.getColumnIndex("icon_path");
			int iconUrlIndex = cursor.getColumnIndex("icon_url");
			int startTimeIndex = cursor.getColumnIndex("start_time");
			int endTimeIndex = cursor.getColumnIndex("end_time");
			// do-while because moveToFirst already placed the cursor on the first row; a plain
			// while on moveToNext would skip it.
			do {
				int id = cursor.getInt(idIndex);
				String title = cursor.getString(titleIndex);
				String tips = cursor.getString(tipsIndex);
				String url = cursor.getString(urlIndex);
				String iconPath = cursor.getString(iconPathIndex);
				String iconUrl = cursor.getString(iconUrlIndex);
				long startTime = cursor.getLong(startTimeIndex);
				long endTime = cursor.getLong(endTimeIndex);
				records.add(new MoreMenuItem(id, title, tips, url,
						iconPath, iconUrl, startTime, endTime));
			} while (cursor.moveToNext());
			cursor.close();
			return records;
		}
		cursor.close();
		return null;
	}
	
	// 跳转至设置页面
	@Override  
    protected void onInitialized() {
            Intent intent = new Intent(activityContext, SettingActivity.class);
            startActivity(intent);
    }
	
	/**
	 * Wires the fixed rows first, so they work even when no provider rows exist, then builds the
	 * dynamic rows.
	 */
	private void initViews() {
		vipLayout = (RelativeLayout) findViewById(R.id.more_vip_layout);
		vipLayout.setOnClickListener(vipClickListener);

		favouriteLayout = (RelativeLayout) findViewById(R.id.more_favourate_id);
		favouriteLayout.setOnClickListener(this.favouriteClickListener);

		signInLayout = (RelativeLayout) findViewById(R.id.more_signin_id);
		signInLayout.setOnClickListener(this.signInClickListener);

		makeMoneyLayout = (RelativeLayout) findViewById(R.id.more_makemoeny_id);
		makeMoneyLayout.setOnClickListener(this.makeMoneyClickListener);

		ticketBookingLayout = (RelativeLayout) findViewById(R.id.ticketBooking_layout);
		ticketBookingLayout.setOnClickListener(this.ticketClickListener);

		backupContactLayout = (RelativeLayout) findViewById(R.id.more_backup_contact_id);
		backupContactLayout.setOnClickListener(this.backupContactClickListener);

		shareChargeLayout = (RelativeLayout) findViewById(R.id.share_charge_layout);
		shareChargeLayout.setOnClickListener(this.shareClickListener);

		// A null result means the provider returned nothing; only the fixed rows remain.
		List menuItems = loadMenuItems();
		if (menuItems == null) {
			return;
		}
		int size = menuItems.size();
		for (int i = 0; i < size; i++) {
			LinearLayout otherLayout = (LinearLayout) findViewById(R.id.changeLayout);
			String title = ((MoreMenuItem) menuItems.get(i)).getTitle();
			String tips = ((MoreMenuItem) menuItems.get(i)).getTips();
			String imageLocalPath = ((MoreMenuItem) menuItems.get(i)).getIconPath();
			String imgNetUrl = ((MoreMenuItem) menuItems.get(i)).getIconUrl();
			// The query part is appended blindly, so a stored url of U becomes U?uid=<stored id>.
			String url = ((MoreMenuItem) menuItems.get(i)).getUrl() + "?uid=" + PrefsStore.getPrefString(this.activityContext, "PREFS_ID_OF_KC");
			long startDate = ((MoreMenuItem) menuItems.get(i)).getStartTime();
			long endDate = ((MoreMenuItem) menuItems.get(i)).getEndTime();
			// Times are compared in seconds, so start_time and end_time must be epoch seconds. The
			// window is inclusive: with start 100 and end 200, now 200 shows the row and now 201
			// skips it.
			long curDate = System.currentTimeMillis() / 1000L;
			if ((startDate > curDate) || (curDate > endDate)) {
				continue;
			}
			// Each generated row is its own RelativeLayout whose click carries this record's title
			// and url.
			RelativeLayout rl = new RelativeLayout(this.activityContext);
			rl.setOnClickListener(new MoreHtmlLinkListener(this, title, url));

			ImageView icon = new ImageView(this.activityContext);
			// The icon always uses the fixed undown drawable.
			icon.setImageResource(R.drawable.undown);
			int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// View ids come from the loop index so RIGHT_OF and BELOW can refer to siblings: index
			// 0 gives icon 10 and title 11, index 2 gives 210 and 211. Rows skipped by the time
			// check leave gaps but never collide.
			int iconId = i * 100 + 10;
			icon.setId(iconId);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// Margins are given in dp and converted with dpToPx, then truncated to whole pixels.
			params.setMargins((int) dpToPx(this.activityContext, 15), 0, 0, 0);
			rl.addView(icon, params);

			// Holds title and tips together so the pair sits right of the icon and is centred
			// vertically as one block.
			RelativeLayout rlText = new RelativeLayout(this.activityContext);

			RelativeLayout.LayoutParams paramstext = new RelativeLayout.LayoutParams(width,height);
			paramstext.addRule(RelativeLayout.RIGHT_OF, iconId);
			paramstext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			paramstext.setMargins((int) dpToPx(this.activityContext, 10), 0, 0, 0);
			rl.addView(rlText, paramstext);

			TextView menuTitle = new TextView(this.activityContext);
			menuTitle.setTextSize(18.0F);
			menuTitle.setTextColor(getResources().getColor(R.color.TextColor_New));
			menuTitle.setText(title);
			int titleId = iconId + 1;
			menuTitle.setId(titleId);
			RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
					width, height);
			paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			rlText.addView(menuTitle, paramsTitle);

			TextView menuTips = new TextView(this.activityContext);
			menuTips.setTextSize(15.0F);
			menuTips.setTextColor(getResources().getColor(R.color.TextColor_New));
			menuTips.setText(tips);
			RelativeLayout.LayoutParams paramsTips = new RelativeLayout.LayoutParams(width, height);
			// Places the tips directly under the title by referring to titleId.
			paramsTips.addRule(RelativeLayout.BELOW, titleId);

			rlText.addView(menuTips, paramsTips);

			// The arrow is pinned to the right edge with a 15dp right margin.
			ImageView comein = new ImageView(this.activityContext);
			comein.setImageResource(R.drawable.arrow_right);
			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(width, height);
			arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			arrowParams.setMargins(0, 0, (int) dpToPx(this.activityContext, 15), 0);
			rl.addView(comein, arrowParams);
            // Row height is 60dp; at density 2.0 that is 120 pixels after the int cast.
            float scaleHeight = dpToPx(this.activityContext, 60);
			
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) scaleHeight);

			otherLayout.addView(rl, rowParams);

			// A divider follows every generated row, including the last one.
			ImageView view = new ImageView(this.activityContext);
			view.setImageResource(R.drawable.ic_list_dividing_line);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			otherLayout.addView(view, dividerParams);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int contactCount = PrefsStore.getPrefInt(this.activityContext,
				"ContactLocalNum")
				- PrefsStore.getPrefInt(this.activityContext, "ContactServerNum");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, so the activity does not close until
		// MoreExitListener handles the dialog's positive button; every other key goes to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activityContext);
			builder.setTitle(R.string.exit_alter);
			builder.setMessage(R.string.quitask);
			builder.setPositiveButton(R.string.ok, new MoreExitListener(this));
			builder.setNegativeButton(R.string.cancel,
					new MoreCancelListener(this));
			builder.show();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Multiplies by the screen density with no rounding, e.g. density 1.5 and 15dp give 22.5,
	 * which callers truncate to 22.
	 */
	public static float dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return density * dp;
	}
	
	/**
	 * These are instance initialisers, so they run during construction and are non-null by the
	 * time initViews calls setOnClickListener.
	 */
	private View.OnClickListener vipClickListener = new MoreVipListener(this);
	private View.OnClickListener ticketClickListener = new MoreTicketBookingListener(this);
	private View.OnClickListener favouriteClickListener = new MoreFavourableListener(this);
	private View.OnClickListener signInClickListener = new MoreSigninListener(this);
	private View.OnClickListener makeMoneyClickListener = new MoreRecommendListener(this);
	private View.OnClickListener shareClickListener = new MoreChargeShareListener(this);
	private View.OnClickListener backupContactClickListener = new MoreRecommendWebListener(this);	
}
