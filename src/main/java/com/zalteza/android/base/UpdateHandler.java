/*
 * Applies ApkUpdater's messages on the handler's Looper thread, where dialogs may be touched. It
 * creates the progress dialog, updates it with kilobyte figures, dismisses it on the -8888 end
 * marker and shows the error dialog.
 */
package com.zalteza.android.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final ApkUpdater updater;

    UpdateHandler(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        int rate = 0;
        switch (msg.what) {
            case ApkUpdater.MSG_SHOW_DIALOG:
                updater.showProgressDialog();
                break;
            case ApkUpdater.MSG_PROGRESS:
                // Progress messages that arrive before the dialog exists are dropped.
                if (null != updater.progressDialog) {
                    Bundle data = msg.getData();
                    rate = data.getInt("rate", 0);
                    // Example: with maxSize 200 and rate 51200 bytes, the message shows 200 K
                    // total and 50 K downloaded, and progress is set to 50. Negative rates leave
                    // the bar unchanged.
                    if (rate >= 0) {
                        updater.progressDialog.setMax(updater.maxSize);
                        String msgStr = String.format(updater.progressFormat, updater.maxSize, rate / 1024);
                        updater.progressDialog.setMessage(msgStr);
                        updater.progressDialog.setProgress(rate / 1024);
                    }
                    
                    // -8888 marks the end of the download
                    if(rate == -8888){
                    	updater.progressDialog.dismiss();
                    }
                }
                break;
            case ApkUpdater.MSG_ERROR:
                Bundle data = msg.getData();
                String erormsg = data.getString("erormsg");
                updater.showErrorDialog(erormsg);
                break;
            default:
                break;
        }
    }
}
