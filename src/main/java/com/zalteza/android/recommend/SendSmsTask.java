package com.zalteza.android.recommend;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

class SendSmsTask implements Runnable {
	final RecommendMain main;

	SendSmsTask(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void run() {
		// The message is the recommend text plus a registration link that carries the stored user
		// id.
		String smsContent = main.getString(R.string.friendrecomandSms) + "注册地址"
				+ "http://invite.example/d/?u=" + PrefsStore.getPrefString(main.activityContext , "PREFS_ID_OF_KC");
		// requestInvitation runs only if sendSms returns without throwing; any exception posts
		// MSG_DONE to the handler instead.
		try {
			main.sendSms(smsContent);
			main.requestInvitation();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("异常","RecommendMain.java --Exception--"+e.getMessage());
			RecommendMain.handler.sendEmptyMessage(main.MSG_DONE);
		}
	}
}
