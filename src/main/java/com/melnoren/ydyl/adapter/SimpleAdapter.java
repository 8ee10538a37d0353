/*
 * Shows a list of strings as single text rows and highlights at most one of them: the row whose
 * position equals mCurSelectedIndex. Colours, gravity and padding sit in public fields that the
 * constructor fills from resources. getView reads them on each call, so a change to any of them,
 * or to the selection, appears once the list refreshes.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends BaseAdapter {

	private List<String> mList = new ArrayList<String>();
	private Context mContext;
	private Resources re;
	public int selectedBgColor;
	public int deselectedBgColor;
	public int selectedTextColor;
	public int deselectedTextColor;
	public int gravityType;
	public Rect edgeInset;
	/**
	 * -1 matches no position, so no row is highlighted until a caller sets an index.
	 */
	public int mCurSelectedIndex = -1;

	public SimpleAdapter(Context activity, List<String> list) {
		this.gravityType = Gravity.LEFT;
		this.mContext = activity;

		this.mList = list;
		this.re = this.mContext.getResources();
		this.selectedBgColor = re.getColor(R.color.listview_selector_item_bg_color);
		this.deselectedBgColor = re.getColor(R.color.white);
		this.selectedTextColor = re.getColor(R.color.white);
		this.deselectedTextColor = re.getColor(R.color.black);
		this.edgeInset = new Rect(0, 0, 0, 0);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = View.inflate(this.mContext,
					R.layout.filter_simple_textview_item, null);
		}
		// The inflated layout's root must be a ViewGroup whose first child is the TextView. A
		// recycled view is reused as it is.
		TextView tv_text = (TextView) ((ViewGroup) convertView).getChildAt(0);
		tv_text.setText(getItem(position).toString());
		tv_text.setGravity(this.gravityType);
		tv_text.setPadding(edgeInset.left, edgeInset.top, edgeInset.right,edgeInset.bottom);

		// Both branches set every property, so a recycled row never keeps the highlight of the row
		// it showed before.
		if (mCurSelectedIndex == position) {
			tv_text.setSelected(true);
			tv_text.setTextColor(selectedTextColor);
			tv_text.setBackgroundColor(selectedBgColor);
		} else {
			tv_text.setSelected(false);
			tv_text.setTextColor(deselectedTextColor);
			tv_text.setBackgroundColor(deselectedBgColor);
		}

		return convertView;
	}

}
