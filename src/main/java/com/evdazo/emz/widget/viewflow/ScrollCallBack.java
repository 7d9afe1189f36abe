package com.evdazo.emz.widget.viewflow;

/**
 * 通用的用于Scroll的回调
 * @classname: ScrollCallBack
 */
public abstract class ScrollCallBack {
	
	/**
	 * 执行滚动时的回调 
	 */
	public abstract void doScollCallBack();
}
