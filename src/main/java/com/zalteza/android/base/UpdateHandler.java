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
        int t = 0;
        switch (msg.what) {
            case 0:
                updater.showProgressDialog();
                break;
            case 1:
                if (null != updater.progressDialog) {
                    Bundle data = msg.getData();
                    t = data.getInt("rate", 0);
                    if (t >= 0) {
                        updater.progressDialog.setMax(updater.maxSize);
                        String msgStr = String.format("总计%s K,已经下载了%s K", updater.maxSize, t / 1024);
                        updater.progressDialog.setMessage(msgStr);
                        updater.progressDialog.setProgress(t / 1024);
                    }
                    
                    // -8888 marks the end of the download
                    if(t == -8888){
                    	updater.progressDialog.dismiss();
                    }
                }
                break;
            case 2:
                Bundle data = msg.getData();
                String erormsg = data.getString("erormsg");
                updater.showErrorDialog(erormsg);
                break;
            default:
                break;
        }
    }
}
