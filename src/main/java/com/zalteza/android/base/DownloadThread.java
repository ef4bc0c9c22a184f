/*
 * Runs one download off the UI thread, queuing the show-dialog message first so the dialog exists
 * before progress messages arrive.
 */
package com.zalteza.android.base;

class DownloadThread extends Thread {
    final ApkUpdater updater;
    private final String apkUrl;

    DownloadThread(ApkUpdater updater, String url) {
        this.updater = updater;
        apkUrl = url;
    }

    @Override
    public void run() {
        updater.progressHandler.sendEmptyMessage(ApkUpdater.MSG_SHOW_DIALOG);
        updater.downloadApk(apkUrl);
    }
}
