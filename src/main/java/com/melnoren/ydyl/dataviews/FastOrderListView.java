/*
 * Lists fast consultation orders for the current doctor, ten per page, with pull-down to reload
 * and pull-up to load the next page. initIfNot runs init once, which attaches the adapter and
 * requests page 1. The callback merges each reply into mList, using curPage the same way for both
 * directions. Clicking a row opens the consultation screen for that order in the waiting state, as
 * a non-applicant.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.ApplyConsultActivity;
import com.melnoren.ydyl.adapter.FastOrderAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.ConsultOrderModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FastOrderListView extends PullToRefreshListView {
	protected static final String TAG = "SpecialistListView";
	private List<ConsultOrderModel> mList = new ArrayList<ConsultOrderModel>();
	public FastOrderAdapter adapter;

	/**
	 * Pages merged so far. A value of 0 makes the next reply replace mList, and only a non-empty
	 * reply increments it.
	 */
	int curPage = 0;
	private boolean isInit = false;
	private final boolean is_reward;

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {
		
		@Override
		public void onError(String error) {
			// Errors leave mList as it was, whichever direction the refresh came from.
			CCProgressHUD.showTextToast(error);
			onRefreshComplete();
		}

		@Override
		public void onComplete(Object obj) {
			onRefreshComplete();
			if (obj instanceof ResponseResult) {
				@SuppressWarnings("unchecked")
				ResponseResult<List<ConsultOrderModel>> result = (ResponseResult<List<ConsultOrderModel>>) obj;
				if (curPage == 0) {
					mList.clear();
				}
				// After one page curPage is 1, so pull-up asks for page 2. If that page is empty,
				// curPage stays 1 and the next pull-up asks for page 2 again.
				if (result.items != null && result.items.size() > 0) {
					mList.addAll(result.items);
					++curPage;
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	public FastOrderListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public FastOrderListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
		this.is_reward = is_reward;
	}
	
	public void initIfNot() {
		if (!isInit) {
			isInit = true;
			init(getContext());
		}
	}

	private void init(Context context) {
		
		adapter = new FastOrderAdapter(context, mList);
		setMode(Mode.BOTH);
		setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				curPage = 0;
				refreshData(1);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				refreshData(curPage + 1);
			}
		});

		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is reduced by one before it indexes mList, so position 1 opens
				// the first order.
				ConsultOrderModel model = mList.get(position -1);
				
				Intent intent = new Intent(getContext(), ApplyConsultActivity.class);
				intent.putExtra("consultId", model.getConsult_id());
				// Every order opened from this list gets the WAITTING state and isApplicant false,
				// whatever the model's own state is.
				intent.putExtra("consultOrderState", GlobalEnum.ConsultOrderState.WAITTING.getIntValue());
				intent.putExtra("isApplicant", false);
				getContext().startActivity(intent);
			}
		});
		
		setAdapter(adapter);

		// Called while curPage is still 0, so the first reply fills an empty list.
		refreshData(1);
	}

	private void refreshData(int pageNum) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("pagecount", "10");
		params.addQueryStringParameter("curPage", String.valueOf(pageNum));
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);

		YDYLHttpRequest.getHttpRequest().fetchFastOrders(params, callBack);
	}
}
