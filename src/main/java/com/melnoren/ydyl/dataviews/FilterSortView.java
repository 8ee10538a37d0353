/*
 * Radio-button sort selector that records the checked button's label and asks the hosting
 * SpecialistActivity to refresh its list on every change. initIfNot binds the views and the
 * listener once, and getCheckedValue turns the recorded label into a Y/N flag.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.SpecialistActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 最外层的线性布局
 * 
 */
public class FilterSortView extends LinearLayout {

	protected static final String TAG = "AllAskListView";
	private Context       context;
	
	
	private String mCheckedStr;
	
	@ViewInject(R.id.rg_filter_sort) private RadioGroup rg_filter_sort;
	@ViewInject(R.id.rb_nearly) private RadioButton rb_nearly;
	@ViewInject(R.id.rb_good_priority) private RadioButton rb_good_priority;
	
	
	private boolean isInit = false;
	
	public FilterSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void initIfNot()
	{
		if (!isInit) 
		{
			isInit = true;
			init(context);
		}
	}
	
	public String getCheckedValue()
	{
		// mCheckedStr is null until the user picks a button, so the result is "Y" at first. Only
		// the label 好评优先 yields "N"; any other label yields "Y".
		return TextUtils.equals(mCheckedStr, "好评优先") ? "N" : "Y";
	}
	
	private void init(Context context) 
	{
		ViewUtils.inject(this); 
		
		rg_filter_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Both buttons are deselected before the checked one is marked, so only the
				// checked button keeps the selected state.
				rb_good_priority.setSelected(false);
				rb_nearly.setSelected(false);
				
				int id = group.getCheckedRadioButtonId();
				RadioButton rb = rg_filter_sort.findViewById(id);
				rb.setSelected(true);
				
				mCheckedStr = rb.getText().toString();
				
				//刷新UI 
				((SpecialistActivity)getContext()).refreshListView();
			}
		});
	}
}
