/*
 * Loads the hospitals of one area for the current user and shows them without pull-to-refresh.
 * initIfNot sets the first area once, and reloadData switches to another area at any time and
 * loads its hospitals.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.HospitalListViewAdapter;
import com.belsaren.ydyl.models.AreaModel;
import com.belsaren.ydyl.viewmodels.HospitalListViewModel;

/**
 * 医院
 * 
 */
public class HospitalListView extends PullToRefreshListView {
	protected static final String TAG = HospitalListView.class.getSimpleName();
	private HospitalListViewModel viewModel;
	private boolean isInit = false;
	public HospitalListViewAdapter adapter;
	AreaModel areaModel;

	public HospitalListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public HospitalListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}
	
	public void initIfNot(AreaModel areaModel) {
		if (!isInit) {
			isInit = true;
			// Set before init because refreshData sends this area's code.
			this.areaModel = areaModel;
			init();
		}
	}

	private void init() {
		refreshData();
		adapter = new HospitalListViewAdapter(getContext());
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
				// Each response replaces the adapter's items entirely.
				viewModel = (HospitalListViewModel) jsonObject;
				adapter.reloadData(viewModel.items);
				onRefreshComplete();
			}
		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		// The area code limits which hospitals are returned; a null areaModel would throw here.
		params.addQueryStringParameter("qryarea", areaModel.getArea_code());
		YDYLHttpRequest.getHttpRequest().listAllHospital(params, callBack);
	}
	
	/**
	 * Runs init again regardless of isInit, so a new adapter is bound and the hospitals for the
	 * new area are requested; it also works before initIfNot has run.
	 */
	public void reloadData(AreaModel areaModel){
		this.areaModel = areaModel;
		init();
	}
	
}
