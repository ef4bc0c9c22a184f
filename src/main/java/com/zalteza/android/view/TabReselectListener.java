package com.zalteza.android.view;

import android.view.View;

/**
 * tabbar的点击事件通知接口
 * 
 *
 */
public interface TabReselectListener {

	/**
	 * 选中的tab第二次或多种点击都回调此接口
	 * 
	 * @param curView
	 */
	public void onTabReselect(View curView);
}
