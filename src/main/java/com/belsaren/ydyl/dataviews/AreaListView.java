/*
 * Loads the list of areas for the current user and uses it to drive a HospitalListView. That
 * hospital list first shows the hospitals of the first area, and tapping an area reloads the
 * hospitals for that area. initIfNot must run once with the hospital list before anything else,
 * because the click handler and the load callback both use that reference. Areas are requested
 * only once, from init, and pulling to refresh is turned off.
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
import com.belsaren.ydyl.adapter.AreaListViewAdapter;
import com.belsaren.ydyl.models.AreaModel;
import com.belsaren.ydyl.viewmodels.AreaListViewModel;

/**
 * 地区
 * 
 */
public class AreaListView extends PullToRefreshListView {
	protected static final String TAG = AreaListView.class.getSimpleName();
	
	private AreaListViewModel viewModel;
	/**
	 * Guards init so that repeated initIfNot calls neither request the areas again nor bind a
	 * second adapter.
	 */
	private boolean isInit = false;
	HospitalListView hospitalListView;
	public AreaListViewAdapter adapter;

	public AreaListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public AreaListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}
	
	public void initIfNot(HospitalListView hospitalListView) {
		if (!isInit) {
			isInit = true;
			// Stored before init so that the asynchronous response can reach the hospital list.
			this.hospitalListView = hospitalListView;
			init();
		}
	}

	private void init() {
		refreshData();
		adapter = new AreaListViewAdapter(getContext());
		setMode(PullToRefreshBase.Mode.DISABLED);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//设置背景色
				adapter.setSelectItem(position - 1);
				// Subtracting one maps the list position to the adapter index, so the row at
				// position 1 is area 0; the same index is both highlighted and used to pick the
				// area.
				AreaModel areaModel = (AreaModel) adapter.getItem(position - 1);
				hospitalListView.reloadData(areaModel);
			}
		});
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
				// The cast assumes that the response to this request is an AreaListViewModel.
				viewModel = (AreaListViewModel) jsonObject;
				adapter.reloadData(viewModel.items, new AreaListViewAdapter.NotifyDataSetChangedCallBack() {
					@Override
					public void changeFinish() {
						// Runs after the adapter has taken the new items, so index 0 is the first
						// area just loaded.
						AreaModel areaModel = (AreaModel) adapter.getItem(0);
						//默认加载第一个地区的所有医院
						if(areaModel != null){
							hospitalListView.initIfNot(areaModel);
						}
					}
				});
				
				onRefreshComplete();
			}
		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		// The result arrives in callBack; the phone number and token identify the current user.
		YDYLHttpRequest.getHttpRequest().listAllArea(params, callBack);
	}
	
}
