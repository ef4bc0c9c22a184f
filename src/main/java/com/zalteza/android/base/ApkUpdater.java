/*
 * Downloads an APK over HTTP on a worker thread and hands it to the system installer, reporting
 * progress and errors in dialogs. startDownload starts a DownloadThread, which queues a
 * show-dialog message and then runs downloadApk. downloadApk reaches the UI only through
 * sendProgress and sendErrorMessage, whose messages UpdateHandler applies on the handler's thread.
 * UpdateHandler reads the shared fields progressDialog, maxSize and progressFormat. The Handler is
 * built in the constructor, so the object must be created on a thread with a Looper.
 */
package com.zalteza.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkUpdater {
	Context context = null;

	/**
	 * Total size in kilobytes, used as the dialog maximum; downloadApk overwrites it with the
	 * content length divided by 1024 before the first progress message.
	 */
	int maxSize = 1000;

	static final int MSG_SHOW_DIALOG = 0;
	static final int MSG_PROGRESS = 1;
	static final int MSG_ERROR = 2;

	private String savePath = "";
	/**
	 * Name used when the URL has no file part; downloadApk replaces it, and the new name stays for
	 * later calls.
	 */
	private String fileName = "kc2011.apk";
	/**
	 * Cleared when the download directory can't be created, which moves the write to app-private
	 * storage.
	 */
	private boolean saveToSdCard = true;

	private final String titleText = "更新";
	private final String loadingMessage = "正在取得文件大小...";
	final String progressFormat = "总计%s K,已经下载了%s K";
	private final String errorPrefix = "下载出错了，请看出错信息：";

	ProgressDialog progressDialog = null;

	Handler progressHandler;

	public ApkUpdater(Context ctx) {
		progressHandler = new UpdateHandler(this);
		context = ctx;
	}

	public void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(titleText);
		progressDialog.setMessage(loadingMessage);
		progressDialog.show();

	}

	/**
	 * The value is a running byte count or the end marker -8888; UpdateHandler converts bytes to
	 * kilobytes.
	 */
	public void sendProgress(int value) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("rate", value);
		msg.what = MSG_PROGRESS;
		msg.setData(data);
		progressHandler.sendMessage(msg);
	}

	public void showErrorDialog(String msg) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		
		try {
			new LinkDialog(context).show(titleText, errorPrefix + msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendErrorMessage(String msg) {
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("erormsg", msg);
		message.what = MSG_ERROR;
		message.setData(data);
		progressHandler.sendMessage(message);
	}

	public void startDownload(String url) {
		new DownloadThread(this,url).start();
	}

	public void downloadApk(String httpPath) {

		// Input shorter than two characters is rejected before any storage or network work.
		if (httpPath == null || httpPath.length() < 2) {
			sendErrorMessage("Http address null!");
			return;
		}

		int i = httpPath.lastIndexOf("/");// 一定是找最后一个'/'出现的位置
		// Example: for a URL ending in /files/app.apk the name becomes app.apk; a URL ending in a
		// slash keeps the current name.
		if (i >= 0 && i != httpPath.length() - 1) {
			fileName = httpPath.substring(i + 1);
		}

		savePath = Environment.getExternalStorageDirectory().getPath() // 获取SD卡路径
				+ AppConfig.downloadDir;
		Logger.info("updateAPK", "1 path=" + savePath + fileName);

		File dirFile, saveFile;
		dirFile = new File(savePath);

		// If the directory is missing and can't be made, fall back to the app's files directory.
		// openFileOutput also writes there, so saveFile below still names the written file.
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				saveToSdCard = false;
				savePath = context.getFilesDir().getPath();
			}
		}
		if (savePath == null || "".equals(savePath)) {
			sendErrorMessage("无法取得保存apk的路径");
			return;
		}

		// Both branches give a path without a trailing slash, so one is appended before the file
		// name.
		savePath += "/";

		saveFile = new File(savePath + fileName);

		Logger.info("updateAPK", "2 path=" + savePath + fileName);

		URL url = null;

		try {

			url = new URL(httpPath);

		} catch (MalformedURLException e) {

			e.printStackTrace();
			sendErrorMessage("MalformedURLException!");
			return;

		}

		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream is = null;

		try {

			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			if (!saveToSdCard) {
				Logger.info("updateAPK", "user priavte,=" + fileName);
				fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			} else {
				Logger.info("updateAPK", "user sd card,=" + saveFile);
				fos = new FileOutputStream(saveFile);
			}

			byte[] buff = new byte[256];

			int nDownload = 0;

			int downloadSize = 0;

			/* 请求到的网络码若大于等于400则表示请求网络失败 */
			conn.connect();
			// The body is read only for response codes below 400.
			if (conn.getResponseCode() < 400) {
				// An unknown length of -1 gives 0 here through integer division.
				maxSize = conn.getContentLength() / 1024;
				sendProgress(0);
				while ((nDownload = is.read(buff)) != -1) {

					fos.write(buff, 0, nDownload);
					downloadSize += nDownload;

					// Sends the total in bytes after every read of up to 256 bytes.
					sendProgress(downloadSize);
				}// end while

			}

			conn.disconnect();
			if(fos != null){
				fos.close();
			}
			if(is != null){
				is.close();
			}
				

			// End marker: UpdateHandler skips the size update for negative values and dismisses
			// the dialog on exactly -8888.
			sendProgress(-8888);

			openApkFile(saveFile);

		} catch (IOException e) {
			// Any connect, read or write failure reports an error, then closes whatever was
			// opened; errors while closing are only printed.
			e.printStackTrace();
			sendErrorMessage("IOException!");
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
	}

	public void openApkFile(File file) {
		Logger.info("OpenFile", file.getPath());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 如果参数是Service或其他后台类，需添加此项，否则报错。

		intent.setAction(android.content.Intent.ACTION_VIEW);

		// A file URI with the APK MIME type lets the package installer handle the view intent; a
		// failure to start it is only printed.
		Uri apkUri = Uri.fromFile(file);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
