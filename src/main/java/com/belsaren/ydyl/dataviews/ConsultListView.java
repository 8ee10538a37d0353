/*
 * Shows a paged list of consultations of one type, ten per page: either the ones the user applied
 * for or the ones the user is invited to. Pulling down resets to page 1 and replaces the items,
 * while pulling up requests the next page and appends it. curPage and isPullDownToRefresh are
 * shared by the pull handlers and callBack, so each response is applied in the mode of the most
 * recent pull.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.ConsultListViewAdapter;
import com.belsaren.ydyl.viewmodels.ConsultListViewModel;

/**
 * 会诊
 * 
 * 
 */
public class ConsultListView extends PullToRefreshListView {
	
	/**
	 * Page number sent with each request, starting at 1.
	 */
	int curPage = 1;
	boolean isPullDownToRefresh = true;
	private ConsultListViewModel viewModel;
	private boolean isInit = false;
	public ConsultListViewAdapter adapter;
	private String type;

	public ConsultListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}

	public ConsultListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}
	
	public void initIfNot(String type) {
		if (!isInit) {
			// type must be set before init, because both the adapter and refreshData read it; a
			// null type makes refreshData throw.
			this.type = type;
			isInit = true;
			init(getContext());
		}
	}

	private void init(Context context) {
		refreshData();
		adapter = new ConsultListViewAdapter(context, type);
		setMode(PullToRefreshBase.Mode.BOTH);
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = true;
				// Example: after pages 1 to 3 have loaded, a pull-down sends curPage 1, and the
				// next pull-up asks for page 2 again.
				curPage = 1;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = false;
				// curPage advances before the request; onError rolls it back, so a failed page is
				// asked for again.
				curPage ++;
				refreshData();
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		setAdapter(adapter);
	}

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {
		@Override
		public void onError(String errorString) {
			// Only a pull-up advances curPage, so only then is it stepped back; for example, a
			// failed request for page 4 leaves curPage at 3.
			if (!isPullDownToRefresh) {
				curPage--;
			}
			onRefreshComplete();
			ToastUtils.show(getContext(), errorString);
		}

		@Override
		public void onComplete(Object jsonObject) {
			if (jsonObject instanceof ResponseResult) {
				// The cast assumes that the response to either request is a ConsultListViewModel.
				viewModel = (ConsultListViewModel) jsonObject;
				if (isPullDownToRefresh) {
					adapter.reloadData(viewModel.items);
				} else {
					adapter.loadMoreData(viewModel.items);
				}

				onRefreshComplete();
			}
		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pagecount", "10");
		params.addQueryStringParameter("curPage", String.valueOf(curPage));
		params.addQueryStringParameter("doctormobile",
				YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser()
				.getToken());
		//申请的会诊
		if(type.equals("1")){
			YDYLHttpRequest.getHttpRequest().fetchMyConsult(params, callBack);
		}else{
			//邀请我的会诊
			YDYLHttpRequest.getHttpRequest().fetchConsultMe(params, callBack);
		}
	}
	
}
