/*
 * Shows one month of consultation orders for the current doctor as a pull-to-refresh list, loaded
 * ten at a time from the server. initIfNot fixes the applicant flag, builds the adapter and
 * selects the current month, which sends the first request. After that the applicant flag picks
 * which of two endpoints is queried. Pulling down, changing the month or changing the state filter
 * resets curPage and reloads page 1, while pulling up asks for the next page; the shared callback
 * merges each reply into mList.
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
import com.melnoren.ydyl.adapter.ConsultOrderAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.ConsultOrderModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConsultOrderListView extends PullToRefreshListView {
	protected static final String TAG = "SpecialistListView";
	private List<ConsultOrderModel> mList = new ArrayList<ConsultOrderModel>();
	public ConsultOrderAdapter adapter;

	/**
	 * Number of pages merged into mList so far. A pull-up requests curPage + 1, and the callback
	 * advances it only when a page brought items.
	 */
	int curPage = 0;

	private String year;
	private String month;

	private GlobalEnum.DoctorState doctorState = GlobalEnum.DoctorState.getDefault();
	private boolean isApplicant = false;
	public boolean isMultichoice;
	private boolean isInit = false;
	private final boolean is_reward;

	HttpInterface.HTTPCallBack callback = new HttpInterface.HTTPCallBack() {

		@Override
		public void onError(String string) {
			CCProgressHUD.showTextToast(string);
			// Only a failed pull-down refresh empties the list; a failed pull-up keeps the rows
			// already shown.
			if (getCurrentMode() == Mode.PULL_FROM_START) {
				mList.clear();
				adapter.notifyDataSetChanged();
			}
			onRefreshComplete();
		}

		@Override
		public void onComplete(Object obj) {
			onRefreshComplete();
			if (obj instanceof ResponseResult) {
				@SuppressWarnings("unchecked")
				ResponseResult<List<ConsultOrderModel>> result = (ResponseResult<List<ConsultOrderModel>>) obj;
				// A curPage of 0 means this reply is page 1, so it replaces the old rows instead
				// of being appended. An empty page leaves curPage unchanged: after two pages
				// curPage is 2, and if page 3 is empty the next pull-up asks for page 3 again.
				if (curPage == 0) {
					mList.clear();
				}
				if (result.items != null && result.items.size() > 0) {
					mList.addAll(result.items);
					++curPage;
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	public ConsultOrderListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public ConsultOrderListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
		this.is_reward = is_reward;
	}

	public void initIfNot(boolean isApplicant) {
		if (!isInit) {
			isInit = true;
			this.isApplicant = isApplicant;
			init(getContext());
		}
	}

	private void init(Context context) {
		setMode(Mode.BOTH);
		adapter = new ConsultOrderAdapter(context, mList, isApplicant);

		setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 0;
				refreshData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(curPage + 1);
			}
		});

		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is reduced by one before it indexes mList, so position 1 opens
				// the first order.
				startActivityForConsultInformation(position - 1);
			}
		});

		setAdapter(adapter);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March is read as 2 and sent on as "3", without zero
		// padding.
		int month = cal.get(Calendar.MONTH) + 1;
		setYearAndMonth(String.valueOf(year), String.valueOf(month));
	}

	private void startActivityForConsultInformation(int position) {
		ConsultOrderModel model = mList.get(position);
		Intent intent = new Intent(getContext(),
				ApplyConsultActivity.class);
		// consult_state is parsed with Integer.valueOf, so a non-numeric state throws
		// NumberFormatException here.
		intent.putExtra("consultOrderState", GlobalEnum.ConsultOrderState.mapIntToValue(Integer.valueOf(model.getConsult_state())).getIntValue());
		intent.putExtra("consultId", model.consult_id);
		intent.putExtra("isApplicant", isApplicant);
		intent.putExtra("consultMode", GlobalEnum.ConsultMode.modeWithValue(model.getConsult_method()).getIntValue());
		getContext().startActivity(intent);
	}

	public GlobalEnum.DoctorState getDoctorState() {
		return doctorState;
	}

	/**
	 * Like setYearAndMonth, this must follow initIfNot, because the callback hands the reply to
	 * the adapter.
	 */
	public void updateDateForModeState(GlobalEnum.DoctorState doctorState) {
		this.doctorState = doctorState;
		setRefreshing();
		curPage = 0;
		refreshData(1);
	}

	public void setYearAndMonth(String year, String month) {
		this.year = year;
		this.month = month;
		setRefreshing();
		curPage = 0;
		refreshData(1);
	}

	private void refreshData(int pageNum) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("pagecount", "10");
		params.addQueryStringParameter("curPage", String.valueOf(pageNum));
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);

		// The month filter is the year, a dash and the month as stored, so a month of "3" yields
		// the year followed by "-3".
		params.addQueryStringParameter("years", new StringBuilder(String.valueOf(year)).append("-").append(month).toString());
		// The INITIAL state means no filter and is sent as an empty state parameter rather than
		// left out.
		if (doctorState != GlobalEnum.DoctorState.INITIAL) {
			params.addQueryStringParameter("state", String.valueOf(doctorState.getIntValue()));
		} else {
			params.addQueryStringParameter("state", "");
		}

		if (isApplicant) {
			YDYLHttpRequest.getHttpRequest().fetchMyConsultOrders(params, callback);
		} else {
			YDYLHttpRequest.getHttpRequest().fetchConsultForMeOrders(params, callback);
		}
	}

	public ConsultOrderAdapter getAdapter() {
		return adapter;
	}

	public void notifyStateChanged() {
		adapter.notifyDataSetChanged();
	}
}
