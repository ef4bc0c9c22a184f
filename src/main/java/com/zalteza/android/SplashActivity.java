/*
 * Runs the launch screen. onCreate seeds first-run preferences, records the install, creates a
 * launcher shortcut once and loads config.properties. It then starts a background menu fetch when
 * online, starts CoreService, and calls showSplashScreen, which picks a background and posts a
 * delayed message code. onMessage turns that code into the next screen and finishes this activity.
 * A target pushed in the pushToActivity extra skips the balance notice and is posted directly as
 * the code. saveMenuItems and downloadAndSaveImage write the more_menu provider table, the image
 * file and the imagePath preference that a later showSplashScreen reads.
 */
package com.zalteza.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetHelper;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.MoreMenuItem;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.AutoRegisterActivity;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;
import com.zalteza.android.ui.KcFavourableActivity;
import com.zalteza.android.ui.KcSearchBalanceActivity;
import com.velnenex.business.InstallRecorder;
import com.velnenex.tools.DeviceInfoUtils;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends KcBaseLibActivity {
	 TextView splashTextView;
	 TextView sauceTextView;
	 /**
	  * Code from the pushToActivity extra; -1 when it is absent, which selects the normal
	  * credential-based route in showSplashScreen.
	  */
	 private int pushTarget ;
	Context context = this;
	 /**
	  * Starts as AppConfig.appVersion, but initPreferences replaces it with the stored DfineV
	  * value with its dots removed, before onCreate compares it with the package versionCode.
	  */
	 private String savedVersion = AppConfig.appVersion;
	 int pendingFlag =0;
	 private View.OnClickListener  clickListener= new SplashClickListener(this);


	@Override
	protected void onMessage(Message msg) {

		super.onMessage(msg);
		Intent intent = null;
		Bundle parms = null;
		// Each code starts one screen and finishes the splash, except 9, which only shows a
		// no-SD-card toast; a code with no case leaves the splash showing. MessageCenterActivity
		// sends 2 to 6 through pushToActivity, and showSplashScreen posts 1 or 7.
		switch(msg.what) {
		case 1:
			intent = new Intent();
			intent.setClass(context,NetPhoneMainTab.class);
			intent.putExtra("isNormalFlow", false);
			context.startActivity(intent);
            finish();
			break;
		case 2://转向特惠缴费列表
			intent =  new Intent();
			intent.setClass(context,KcFavourableActivity.class);
			context.startActivity(intent);
			finish();
			break;
		case 3:
			intent =  new Intent();
			parms = new Bundle();
			parms.putString("url", "file:///android_asset/help.html");
			parms.putString("title", "帮助中心");
			parms.putString("flag", "false");
			intent.putExtras(parms);
			intent.setClass(context,KcHtmlActivity.class);
			context.startActivity(intent);
			finish();
			break;
		// Same as case 3, but loads the recharge page and passes flag "true" instead of "false".
		case 4:
			intent =  new Intent();
			parms = new Bundle();
			parms.putString("url", "file:///android_asset/recharge.html");
			parms.putString("title", "充值说明");
			parms.putString("flag", "true");
			intent.putExtras(parms);
			intent.setClass(context,KcHtmlActivity.class);
			context.startActivity(intent);
			finish();
			break;
		case 5:
			intent =  new Intent();
			intent.setClass(context,KcSearchBalanceActivity.class);
			context.startActivity(intent);
			finish();
			break;
		// Goes to the main tab rather than a screen of its own. The static pendingTabSwitch flag
		// is set before startActivity so it is already in place when the tab starts, and
		// pushToActivity 2 is passed on to that tab.
		case 6:
			intent =  new Intent();
			intent.putExtra("isNormalFlow", false);
			intent.putExtra("pushToActivity", 2);
			NetPhoneMainTab.pendingTabSwitch = true;
			intent.setClass(context, NetPhoneMainTab.class);
			context.startActivity(intent);
			finish();
			break;
		case 7:
			intent =  new Intent();
			intent.setClass(context,AutoRegisterActivity.class);
			context.startActivity(intent);
            finish();
			break;
		case 8:
			intent =  new Intent();
			intent.putExtra("nocmwap", 0);
			intent.setClass(context,ManualRegisterActivity.class);
			context.startActivity(intent);
            finish();
			break;
		// Posted from downloadAndSaveImage when no SD card is mounted; it leaves navigation to
		// whichever delayed code is already pending.
		case 9:
			Toast.makeText(context, "未检测到SD卡,可能会影响部分功能!", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

	
	/**
	 * 创建窗口快捷方式
	 */
	private void createShortcut(){
		
		// ShortCut defaults to true and is set to false after the broadcast, so the install
		// request goes out on the first launch only.
		if (PrefsStore.getPrefBoolean(context, "ShortCut", true)){
			
        	//广播形式启动集成到launcher里面  
            Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
            //是否允许重复创建  
            installIntent.putExtra("duplicate", false);  
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  
            //设置图片  
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));  
            //设置启动  
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);  
            intent.setAction(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);  
            sendBroadcast(installIntent);  
            
            PrefsStore.putPrefBoolean(context, "ShortCut", false);
        }
		
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set; setContentView happens later, in
		// showSplashScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean isChanged = false;
		
		//修正URL
		String uriPrefix = PrefsStore.getPrefString(this,"UriPrefix");
		// Applied before initPreferences, so a first run stores the overridden server URL under
		// DfineUri_prefix.
		if(uriPrefix!=null&&!uriPrefix.equals("")){
			AppConfig.serverUrl = uriPrefix;
		}
		
		// Runs before the properties block below, so DfineV and, on a first run, DfineInvite
		// receive the values AppConfig held at this moment rather than the ones loaded next.
		initPreferences(); //初始化应用参数

		InstallRecorder.recordInstall(context);
		
		this.createShortcut(); // 创建窗口快捷方式
	
		// A missing inviete key falls back to the default string; an exception skips whichever
		// assignments have not yet run.
		try {
			Properties properties = new Properties();
			properties.load(getAssets().open("config.properties"));

			// invite
			AppConfig.appId = properties.getProperty("inviete", "5");
			AppConfig.appVersion = DeviceInfoUtils.getAppVersionName(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//网络连接正常时异步获取数据
		if(NetworkUtils.isNetworkConnected(context)){
			
			// The menu fetch runs on its own thread through SplashConfigLoader, so the splash does
			// not wait for it.
			fetchMenuAsync(context);
		}
		
		startCoreService();
		PrefsStore.putPrefInt(context,"ContactLocalNum",NetHelper.getContactCount(context)); // 存放上次本地联系人总数
		
		  
		try {
			int versionCode =context.getPackageManager().getPackageInfo("com.qwt.sqdh.hc", PackageManager.GET_CONFIGURATIONS).versionCode;
			// Dots are stripped before comparing, so a stored "1.2.3" becomes 123 and matches
			// versionCode 123. An empty or missing stored version counts as changed, while a
			// non-numeric one throws, is logged and leaves isChanged false.
			if(savedVersion == null || "".equals(savedVersion.trim())
					|| Integer.parseInt(savedVersion.trim().replace(".", "")) != versionCode) {
				isChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithThrowable("SplashActivity", e.getMessage(), e);
		}

		// Read before showSplashScreen, which branches on it.
		pushTarget = this.getIntent().getIntExtra("pushToActivity", -1);
		if (isChanged) {
			showSplashScreen();
		} else {
			showSplashScreen();
		}
	}
	
	/**
	 * 初始化参数
	 */
	private void initPreferences(){
		
		// Takes the previously stored version before DfineV is overwritten with the current
		// AppConfig.appVersion.
		savedVersion = PrefsStore.getPrefString(context,"DfineV").replace(".", "");
		PrefsStore.putPrefString(context,  "DfineV",  AppConfig.appVersion);	
		
		// DfineIsFirstIn defaults to true and is cleared at the end, so these defaults and the
		// zeroed push timers are written only once.
		if(PrefsStore.getPrefBoolean(this,
				"DfineIsFirstIn", true)){
			
			PrefsStore.putPrefString(context, "DfinePv", "android");
			PrefsStore.putPrefString(context, "DfineBrandid", "pp");
			PrefsStore.putPrefString(context,"DfineKey", "YOUR_API_KEY");
			PrefsStore.putPrefString(context,"DfineUri_prefix", AppConfig.serverUrl);
			PrefsStore.putPrefString(context,"DfineDefaultResult",
					"{\"result\":-99,\"reason\":\"无法连接服务器,请稍后再试!\"}");
			PrefsStore.putPrefString(context,"DfineWAPURI", "http://wap.service.example");
			PrefsStore.putPrefString(context,"DfineInvite", AppConfig.appId);
			PrefsStore.putPrefString(context,"DfineProduct", context.getResources().getString(R.string.app_name));
			PrefsStore.putPrefString(context,"DfineACTION_INIT_REGSERVICE", "com.zalteza.android.action.regservice");
			PrefsStore.putPrefString(context,"DfineACTION_RECHARGE_INFO", "com.zalteza.android.rechargeinfo");
			PrefsStore.putPrefBoolean(context,"DfineIsOpenDetectionServer", AppConfig.detectionServerEnabled);
			
			PrefsStore.putPrefString(context,"DfineAddrurl", "http://s.service.example/addr");
			
			//重置获取推送信息的时间间隔
			PrefsStore.putPrefString(context,"last_get_push_time","0"); 
			PrefsStore.putPrefString(context,"last_show_push_time","0"); 
			PrefsStore.putPrefString(context,"last_failed_get_push_time","0"); 
			PrefsStore.putPrefInt(context,"last_get_push_result",0); 
			
			PrefsStore.putPrefBoolean(context,
					"DfineIsFirstIn", false);
		}
	}

	/**
	 * 启动后台服务
	 */
	private void startCoreService(){
		Intent i = new Intent(context, CoreService.class);
		Bundle b = new Bundle();
		// CoreService receives the loadcalllog action in the extras bundle under the key action.
		b.putString("action", "com.kc.logic.loadcalllog");
		i.putExtras(b);
		startService(i);
	}

	/**
	 * 启动界面版本
	 */
	private void showSplashScreen() {
		setContentView(R.layout.splashregister);
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.splashScreen);
        mainLayout.setOnClickListener(clickListener);
        
        // Both bounds are in seconds, matching now below. With the defaults 0 and 0, now is past
        // end, so the bundled first_screen_fir drawable is shown until other bounds are stored.
        Long start = PrefsStore.getPrefLong(this.context, "imageStart",0L);
    	Long end = PrefsStore.getPrefLong(this.context, "imageEnd",0L); 
    	String imagePath = PrefsStore.getPrefString(this.context,"imagePath");
        Long now = System.currentTimeMillis()/1000;
    	//start <= 当前时间 <= end
    	
        if(start<=now&&now<=end){
        	// A missing or undecodable file at imagePath yields null and falls back to the bundled
        	// drawable.
        	Bitmap bm = BitmapFactory.decodeFile(imagePath);
        	if (bm!=null){
        		mainLayout.setBackgroundDrawable(new BitmapDrawable(bm));
        	} else {
        		mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.first_screen_fir));
        	}
        } else {
        	mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.first_screen_fir));
        }


        // -1 means no pushed target: show a balance notice, then choose between registration and
        // the main tab.
        if(pushTarget == -1) {
			String basicBalance = PrefsStore.getPrefString(this.context,
					"BASICBALANCE");
			// 100 is only the fallback when parsing throws, which lands in the hidden branch. For
			// example, "0.5" gives the below-1 text, "0" gives the zero text, and "" or "abc"
			// hides both views.
			float tempBalance = 100.0f;
			try {
				tempBalance = basicBalance.length()>0? Float.parseFloat(basicBalance):0.0f;
			} catch (Exception e) {
			}

			if(basicBalance.length()>0 && tempBalance < 1.0f && 0.0f!=tempBalance){
				splashTextView = (TextView) findViewById(R.id.splashtext);
				sauceTextView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setText("您的基本账户余额不足1元"); 
				sauceTextView.setText("请及时充值");
			}else if (basicBalance.length()>0 && 0.0f==tempBalance){
				splashTextView = (TextView) findViewById(R.id.splashtext);
				sauceTextView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setText("您的基本账户余额为0元");
				sauceTextView.setText("请及时充值");
			}else{
				splashTextView = (TextView) findViewById(R.id.splashtext);
				sauceTextView = (TextView) findViewById(R.id.saucetext);
				splashTextView.setVisibility(View.INVISIBLE);
				sauceTextView.setVisibility(View.INVISIBLE);
			}

			// Both routes wait 2500 ms: code 7 opens AutoRegisterActivity and code 1 opens the
			// main tab, through the matching onMessage cases.
			if (!PrefsStore.hasCredentials(context)) {
				handler.sendEmptyMessageDelayed(7, 2500);  // 跳转首次注册
			} else {
				handler.sendEmptyMessageDelayed(1, 2500);  // 跳转程序主界面
			}

		}else {
			// A pushed target is used directly as the message code with the same delay; for
			// example, 3 opens the help page.
			handler.sendEmptyMessageDelayed(pushTarget, 2500);
		}
	}

    
	/**
	 * 异步获取参数
	 * @param context
	 */
	private void fetchMenuAsync(Context context) {
		new Thread(new SplashConfigLoader(this)).start();
	}
	
	
	/**
	 * 将菜单项保存到 more_menu 表, 解析失败时不保存
	 * @param array
	 */
	void saveMenuItems(JSONArray array) {
		MoreMenuItem item;
		List<MoreMenuItem> menuItems;
		final int count = array.length();
		menuItems = new ArrayList<MoreMenuItem>();
		
		// Parsing finishes before the provider is touched: a missing or mistyped key throws
		// JSONException, drops the whole list and keeps the old rows.
		try {
			for (int i = 0; i < count; i++) {
				JSONObject object = array.getJSONObject(i);
				int id = object.getInt("id");
				String title = object.getString("title");
				String tips = object.getString("tips");
				String url = object.getString("url");
				String iconUrl = object.getString("icon_url");
				long startTime = object.getLong("start_time");
				long endTime = object.getLong("end_time");
				item = new MoreMenuItem(id, title, tips, url, "", iconUrl, startTime, endTime);
				menuItems.add(item);
			}
		} catch (JSONException e) {
			menuItems = null;
			e.printStackTrace();
		}
		
		// An empty array also returns early, so an empty server list never clears the table.
		if (null == menuItems || menuItems.isEmpty()) return;
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(); 
		Uri uri = Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/more_menu");
		
		// Deletes every existing row first, so the table ends up holding exactly the parsed items.
		resolver.delete(uri, null, null);
		
		// values is reused, but every key is overwritten on each pass, so nothing carries over
		// from the previous item.
		for (int i = 0; i < menuItems.size(); i++) {
			values.put("_id", menuItems.get(i).getId());
			values.put("title", menuItems.get(i).getTitle());
			values.put("tips", menuItems.get(i).getTips());
			values.put("url", menuItems.get(i).getUrl());
			values.put("icon_path", menuItems.get(i).getIconPath());
			values.put("icon_url", menuItems.get(i).getIconUrl());
			values.put("start_time", menuItems.get(i).getStartTime());
			values.put("end_time", menuItems.get(i).getEndTime());
			resolver.insert(uri, values);
		}
	}
	
	
	/**
	 * 下载推送的图片并保存其路径.
	 * 
	 * @param downloadUrl
	 * @param downloadMd5
	 * @param flag
	 * @return 是否成功
	 */
	 final boolean downloadAndSaveImage(String downloadUrl, String downloadMd5, String flag) {
		String md5; // 用于检查重复文件
		File dirFile;
		boolean isSuccess = false;
		
		boolean isMounted = DeviceInfoUtils.isSdCardMounted();
		final String sdcardDir = Environment.getExternalStorageDirectory().getPath() + AppConfig.imageDir;
		
		try {
			dirFile = new File(sdcardDir);
			// "".equals is checked first, so a null flag cannot throw. flag is appended to
			// sdcardDir as is, with no separator added; a value such as "/../x.png" is caught by
			// isInsideDir below.
			String filePath = "".equals(flag)||flag==null?sdcardDir + File.separator + "temp.png":sdcardDir + flag;
			if (isMounted) {
				// The check runs before the directory is created or a connection opened, so a path
				// outside the directory writes nothing.
				if (!isInsideDir(dirFile, new File(filePath))) {
					return false;
				}
				if((dirFile.exists() || dirFile.mkdirs())) {
					md5 = downloadFile(downloadUrl, filePath);
					
					// A null or empty expected MD5 accepts any completed download; otherwise the
					// hash must match exactly.
					if (null != md5
							&& (null == downloadMd5 || "".equals(downloadMd5) || md5.equals(downloadMd5))) {
						isSuccess = true;
					}
				}
			} else {
				// Code 9 only shows a toast; the method still returns false.
				handler.sendEmptyMessage(9);
			}
			
			if (isSuccess) {
				// Saved only on success; showSplashScreen reads imagePath on a later launch when
				// its time window covers now.
				PrefsStore.putPrefString(context,"imagePath", filePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling such
		// as /a/imgs from matching base /a/img, and the directory itself also fails because /a/img
		// lacks that separator.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	

	/**
	 * 下载文件并保存
	 * 
	 * @param downloadUrl
	 * @param tempFilePath
	 * @return 文件的MD5, 失败时为null
	 */
	private String downloadFile(String downloadUrl, String tempFilePath) {
		File tempFile;
		
		URL myURL;
		HttpURLConnection httpConnection = null;
		InputStream in = null;
		FileOutputStream out = null;

		byte[] buf;
		int length;
		
		String md5 = null;
		
		// A null or empty target path skips all work and returns null.
		if (null != tempFilePath && !"".equals(tempFilePath)) {
			tempFile = new File(tempFilePath);
			try {
				myURL = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) myURL.openConnection();
				in = httpConnection.getInputStream();
				out = new FileOutputStream(tempFile);
				httpConnection.connect();

				if (httpConnection.getResponseCode() < 400) {
					// Copies in 256-byte chunks, flushing after each write.
					buf = new byte[256];
					while ((length = in.read(buf)) != -1) {
						out.write(buf, 0, length);
						out.flush();
					}
				}
				
				httpConnection.disconnect();
				out.close();
				in.close();
				// The hash is taken only after both streams are closed, so it covers the whole
				// written file.
				md5 = Md5Utils.md5File(tempFile);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			} 
			
		}
		
		return md5;
	}
	
}
