package com.melnoren.ydyl.libs.wheelview;

/**
 * 暴露给用户的滚轮适配器
 */

/**
 * 滚轮视图适配器WheelView
 * 
 * @see WheelView
 */
public interface WheelAdapter {
	/**
	 * 获取能容纳最长字符串的长度
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();
	
	/**
	 * Gets count of items
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
}
