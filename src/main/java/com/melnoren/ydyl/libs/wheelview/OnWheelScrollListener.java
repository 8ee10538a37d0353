package com.melnoren.ydyl.libs.wheelview;

/**
 * 暴露给用户的滚轮滚动时的监听器。
 * 
 * 当滚轮开始滚动或滚轮停止滚动时的监听器
 */
public interface OnWheelScrollListener {
	/**
	 *
	 * 滚轮开始滚动
	 * 
	 * Callback method to be invoked when scrolling started.
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 *
	 * 滚轮结束滚动
	 * 
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
