/*
 * Shows a dialog with cyclic year and month wheels preset from time[0] and time[1]. On confirm it
 * writes the selected texts into the caller's Bundle under "year" and "month", then calls the
 * caller's onSureClick; on cancel it only forwards onCancelClick.
 */
package com.melnoren.ydyl.libs.wheelview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.utils.DialogUtils;

public class DateTimePickerUtils {

	/**
	 * The year wheel spans 1990 to 2100 inclusive, and its index is year minus START_YEAR, e.g.
	 * 2015 sits at index 25.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	// 日期选择控件
	public static void showDateTimePicker(Activity activity, String[] time, final DialogUtils.DialogButtonListener buttonListener, final Bundle b) {
		// Fewer than two entries or non-numeric text in time throws here.
		int   year        = Integer.valueOf(time[0]);
		// Months arrive 1-based while the wheel index starts at 0, so "3" becomes index 2, which
		// shows 3 because the adapter begins at 1.
		int   month       = Integer.valueOf(time[1]) - 1;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dateTimePickView = inflater.inflate(R.layout.date_layout, null);
	
		final WheelView wv_year = dateTimePickView.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		wv_year.setVisibleItems(3);
	
		final WheelView wv_month = dateTimePickView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		wv_month.setVisibleItems(3);
		
		wv_year.TEXT_SIZE = 70;
		wv_month.TEXT_SIZE = 70;
		
		DialogUtils.showDialog(activity, dateTimePickView, "选择日期", new DialogUtils.DialogButtonListener() {
			@Override
			public void onSureClick() {
				// Stores the adapter's text at the chosen index, not the index, and does so before
				// buttonListener runs so it can read b.
				b.putString("year", wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				b.putString("month", wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				buttonListener.onSureClick();
			}
			@Override
			public void onCancelClick() {
				buttonListener.onCancelClick();
			}
		});
	}
}
