/*
 * Base activity that adds a shared title bar, a progress spinner, confirm dialogs and a login gate
 * on top of the handler, receiver and analytics lifecycle of KcBaseLibActivity. A subclass first
 * sets its content view, then calls initTitle or initDefaultTitle to look up the title-bar views.
 * Only after that may it call showBackButton, showSettingButton or showRightText, because these
 * use the looked-up fields. checkLogin asks PrefsStore for stored credentials and, when there are
 * none, shows a confirm dialog whose confirm button opens LoginActivity. The progress dialog is
 * created once and then reused.
 */
package com.zalteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.sildingscreen.LoginActivity;

public class KcBaseActivity extends KcBaseLibActivity{

    protected TextView title;
    protected ImageView backButton;
    protected ImageView settingButton;
    protected TextView rightText;
    
    private LinearLayout rightNav;
    private LinearLayout rightDivider;
    protected LinearLayout leftNav;
    protected LinearLayout leftDivider;
    
    public ProgressDialog progressDialog;
	public ToastHelper helper;
    /**
     * Both listeners are built once for each instance and attached to the nav containers only when
     * the matching show method runs.
     */
    private View.OnClickListener leftClickListener = new ActivityClickListener(this);
    private View.OnClickListener rightClickListener = new KcBaseClickListener(this);
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature must run before setContentView, which subclasses call after
		// super.onCreate returns; the framework rejects the request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		helper = new ToastHelper(this);
	}

	
	protected void initDefaultTitle(){
		initTitle(null);
	}
	
	/**
	 * The current layout must contain all of these ids, otherwise the fields stay null and the
	 * show methods throw NullPointerException; a null or empty str leaves the layout's own title
	 * text.
	 */
	protected void initTitle(String str){
		title = (TextView) findViewById(R.id.sys_title_txt);
		rightText = (TextView) findViewById(R.id.title_right_txt);
		leftNav = (LinearLayout) findViewById(R.id.btn_nav_left);
		rightNav = (LinearLayout) findViewById(R.id.btn_nav_right);
		backButton = (ImageView) findViewById(R.id.title_back);
		settingButton = (ImageView) findViewById(R.id.title_setting);
		leftDivider = (LinearLayout) findViewById(R.id.title_vertical_line_left);
		rightDivider = (LinearLayout) findViewById(R.id.title_vertical_line_right);
		if(str != null && !"".equals(str)){
			title.setText(str);
		}
	}
	
	/**
	 * Requires initTitle to have run; the whole left nav container becomes clickable, not only the
	 * arrow image.
	 */
	protected void showBackButton(){
		backButton.setVisibility(View.VISIBLE);
		leftDivider.setVisibility(View.VISIBLE);
		leftNav.setOnClickListener(leftClickListener);
	}
	protected void showSettingButton(){
		settingButton.setVisibility(View.VISIBLE);
		// The setting icon and the right text share one divider and one listener, so showing
		// either makes the whole right nav area clickable.
		rightDivider.setVisibility(View.VISIBLE);
		rightNav.setOnClickListener(rightClickListener);
	}
	protected void showRightText(){
		rightText.setVisibility(View.VISIBLE);
		rightDivider.setVisibility(View.VISIBLE);
		rightNav.setOnClickListener(rightClickListener);
	}
	protected void finishActivity(){
		this.finish();
	}
	
	protected void onInitialized() {}

	/**
	 * 旋转进度条  使用户能够自定义提示内容
	 */
	public void showLoading(String content) {
		showProgressDialog(content, true);
	}
	
	
	/**
	 * The first call creates the dialog with the given cancelable flag; later calls only change
	 * the message on the same dialog, so their cancelable argument has no effect.
	 */
	public void showProgressDialog(String content, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.setMessage(content);
		} else {
			progressDialog = new ProgressDialog(activityContext);
			progressDialog.setCancelable(cancelable);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(content);
		}
		// A dialog shown for a finishing activity has no usable window, so show is skipped and
		// only a log line is written.
		if (!((Activity) activityContext).isFinishing()) {
			progressDialog.show();
		}else {
			Log.i("crash", "Activity is finish");
		}
	}

	public void hideProgressDialog() {
		// The dialog is dismissed but the reference is kept, so the next showProgressDialog reuses
		// it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	public void showConfirmDialog(int title, int message,
			android.content.DialogInterface.OnClickListener confirmListener,
			android.content.DialogInterface.OnClickListener cancelListener) {
		// title and message are string resource ids that are resolved here; the button labels are
		// fixed Chinese text.
		showDialog(getResources().getString(title), getResources().getString(message),
				"确定", "取消", confirmListener, cancelListener);
	}
	
	protected void showDialog(String title, String message, String confirmBtn, String cancelBtn,
			android.content.DialogInterface.OnClickListener confirmListener,
			android.content.DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(confirmBtn, confirmListener);
		builder.setNegativeButton(cancelBtn, cancelListener);
		builder.show();
	}
	
	protected void showAlertDialog(int titleResId, String message) {
		// Both listeners are null, so either button only closes the dialog.
		showDialog(getResources().getString(titleResId), message, "确定", "取消", null, null);
	}
	
	protected boolean isLoggedIn() {
		return PrefsStore.hasCredentials(activityContext);
	}
	
	protected void initEditText(EditText editText) {   
		// The font is 16 while the field is empty and 20 once it holds text; this sets the
		// starting size, and the added watcher then receives every later edit.
		if(editText.getText().length()==0){
			editText.setTextSize(16);
		}else{
			editText.setTextSize(20);
		}
		editText.addTextChangedListener(new EditTextSizeWatcher(this,editText));
    }
	
	/**
	 * Returns true when credentials are stored. Otherwise it shows a prompt using the message
	 * resource id and returns false, so callers should stop their action on false. Cancel has no
	 * listener and just closes the prompt.
	 */
	public boolean checkLogin(int id) {
		if (!isLoggedIn()) {
			showConfirmDialog(R.string.lb_alter, id, new LoginRedirectListener(), null);
			return false;
		}
		return true;
	}
	
	private class LoginRedirectListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// LoginActivity is started through activityContext with three fixed extras: the int 6
			// and the booleans true and false.
			Intent intent = new Intent();
			intent.setClass(activityContext, LoginActivity.class);
			intent.putExtra("ungointo_forgetPwd", 6);
			intent.putExtra("ungointo", true);
			intent.putExtra("old_goin", false);
			activityContext.startActivity(intent);
		}		
	}

}
