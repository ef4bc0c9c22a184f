/*
 * Single-method callback that reports a component's open or closed state as a boolean.
 */
package com.zalteza.android.view;

/**
 * 自定义组件的状态回调接口
 * 
 * 
 */
public interface OnStateChangeListener {

	public void onStateChanged(boolean isOpen);
}
