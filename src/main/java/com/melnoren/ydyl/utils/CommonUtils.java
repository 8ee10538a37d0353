package com.melnoren.ydyl.utils;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommonUtils {
	/** Marks the checked child selected and the others not. */
	public static void commonHandleRadioGroupChildState(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setSelected(child.getId() == group.getCheckedRadioButtonId());
		}
	}

	/**
	 * 按全部条目的高度: the rows' heights plus the dividers between them. Before the list has been
	 * laid out its rows are measured against the screen's width.
	 */
	public static int calculationItemsHeightForListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A duration as HH:mm:ss. */
	public static String calculateDuration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** A URL-encoded text decoded as UTF-8. */
	public static String getDecode(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
