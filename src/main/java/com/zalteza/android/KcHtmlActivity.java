/*
 * Shows a web page described by intent extras: a title, a url and a flag. onCreate sets up the
 * title bar with a back button and then loads the page. Two specific titles turn the bottom button
 * into a shortcut, one to discounts and one to recharge. The back key steps through the WebView
 * history before it leaves the screen, and onPause hides any progress dialog opened through the
 * base class.
 */
package com.zalteza.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.qwt.sqdh.hc.R;

public class KcHtmlActivity extends KcBaseActivity{
	
	private final String tag = "KcHtmlActivity";
	private WebView webView;
	String url ="";
	Button webButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_html);
		initDefaultTitle();
		showBackButton();
		loadPage();
	}
	
	private void loadPage() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras the page stays blank and webButton is never looked up.
		if(bundle == null || bundle.isEmpty()){
			return;
		}
		String pageTitle = bundle.getString("title");
		title.setText(pageTitle);
		final String flag = bundle.getString("flag");
		webButton = (Button) findViewById(R.id.webbiewbutton);
		// Only these two exact titles set a listener and text; any other title leaves the button
		// as the layout defines it.
		if(pageTitle.equals("资费说明")){
			webButton.setOnClickListener(discountListener);
			webButton.setText("查看优惠");
		}else if(pageTitle.equals("充值说明")){
			webButton.setOnClickListener(rechargeListener);
			webButton.setText("我要充值");
		}
		String url = bundle.getString("url");
		webView = (WebView) findViewById(R.id.webview);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Passing true to clearCache also deletes cached files on disk, so each visit fetches the
		// page again even though LOAD_DEFAULT is set.
		webView.clearCache(true);
		webView.loadUrl(url);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new HtmlWebViewClient(this,flag));
		webView.setDownloadListener(new HtmlDownloadListener(this));
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null when there were no extras, and back then falls through to the default
        // behaviour, which finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Both listeners are built when the instance is created, before loadPage attaches one of them.
	 */
	private android.view.View.OnClickListener discountListener = new FavourableOpenListener(this);
	
	private android.view.View.OnClickListener rechargeListener = new MainTabOpenListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		this.hideProgressDialog();
		
	}
	
}
