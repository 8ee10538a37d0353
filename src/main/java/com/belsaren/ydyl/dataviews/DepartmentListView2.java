/*
 * Shows a given list of second-level departments without making any network request of its own,
 * and records which first-level department they belong to.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belsaren.ydyl.adapter.DepartmentListViewAdapter;
import com.belsaren.ydyl.models.DepartmentModel;

import java.util.List;

/**
 * 二级科室
 * 
 */
public class DepartmentListView2 extends PullToRefreshListView {
	protected static final String TAG = DepartmentListView.class.getSimpleName();
	private boolean isInit = false;
	public DepartmentListViewAdapter adapter;
	//选中的一级科室
	public DepartmentModel selectedDepartment;

	public DepartmentListView2(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public DepartmentListView2(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}
	
	/**
	 * Must run before refreshData, because the adapter is created only here.
	 */
	public void initIfNot(List<DepartmentModel> list) {
		if (!isInit) {
			isInit = true;
			init(list);
		}
	}

	private void init(List<DepartmentModel> list) {
		//绑定适配器
		adapter = new DepartmentListViewAdapter(getContext());
		setMode(PullToRefreshBase.Mode.DISABLED);
		setAdapter(adapter);
		//刷新数据
		refreshData(list);
	}
	
	/**
	 * 刷新数据显示
	 */
	public void refreshData(List<DepartmentModel> list){
		// Replaces all shown items with the given list.
		adapter.reloadData(list);
	}
}
