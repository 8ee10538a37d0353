/*
 * Loads the first-level departments and couples them to a DepartmentListView2 that shows the
 * second-level ones. After the first load, the first department is highlighted, its
 * sub-departments fill the second list and it becomes that list's selectedDepartment. Tapping
 * another department repeats this for the tapped row. initIfNot must run once with the second list
 * before the data arrives, since both the callback and the click handler use it.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.DepartmentListViewAdapter;
import com.belsaren.ydyl.models.DepartmentModel;
import com.belsaren.ydyl.viewmodels.DepartmentListViewModel;

/**
 * 一级科室
 * 
 */
public class DepartmentListView extends PullToRefreshListView {
	protected static final String TAG = DepartmentListView.class.getSimpleName();
	private DepartmentListViewModel viewModel;
	private boolean isInit = false;
	public DepartmentListViewAdapter adapter;
	DepartmentListView2 departmentListView2;

	public DepartmentListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public DepartmentListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}
	
	public void initIfNot(final DepartmentListView2 departmentListView2) {
		if (!isInit) {
			isInit = true;
			// Stored before init so that the asynchronous response can reach the second list.
			this.departmentListView2 = departmentListView2;
			init();
			
			//添加点击事件，选中第二栏科室
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row view's tag is the adapter's holder, which carries the department
					// shown in that row.
					DepartmentListViewAdapter.HolderView holderView = (DepartmentListViewAdapter.HolderView) view.getTag();
                    // The second list must already be initialized, because its refreshData uses
                    // the adapter that its initIfNot creates.
                    departmentListView2.refreshData(holderView.departmentModel.getSubnode());
                    departmentListView2.selectedDepartment = holderView.departmentModel;
                    //设置背景色
                    adapter.setSelectItem(position - 1);
				}
			});
			
		}
	}

	private void init() {
		refreshData();
		adapter = new DepartmentListViewAdapter(getContext());
		setMode(PullToRefreshBase.Mode.DISABLED);
		setAdapter(adapter);
	}

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {
		@Override
		public void onError(String errorString) {
			onRefreshComplete();
			ToastUtils.show(getContext(), errorString);
		}

		@Override
		public void onComplete(Object jsonObject) {
			if (jsonObject instanceof ResponseResult) {
				viewModel = (DepartmentListViewModel) jsonObject;
				adapter.reloadData(viewModel.items);
				onRefreshComplete();
				
				//默认加载第一个科室
				if(viewModel.items.size() > 0){
					DepartmentModel departmentModel = viewModel.items.get(0);
					//默认加载第一个一级科室
					departmentListView2.initIfNot(departmentModel.getSubnode());
					// Index 0 is an adapter index, matching what position - 1 gives for the first
					// row in the click handler.
					adapter.setSelectItem(0);
					departmentListView2.selectedDepartment = departmentModel;
				}
			}
		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		YDYLHttpRequest.getHttpRequest().fetchAllDepartments(params, callBack);
	}
	
}
