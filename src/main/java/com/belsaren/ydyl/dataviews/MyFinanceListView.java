/*
 * Shows the signed-in doctor's finance records for one month. A header holds the month label, the
 * totals and buttons that step between months, and below it sits a paged pull-to-refresh list.
 * initIfNot, run once, sets the month from today's date, inflates the header, binds its views and
 * click handlers, then calls init to start the first request and install the adapter and refresh
 * listener. Pull-down, pull-up and the month buttons each change curPage, isPullDownToRefresh or
 * the month, then call refreshData. The callback parses the JSON reply into header totals and
 * detail rows that replace or extend the adapter's contents.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.adapter.FinanceListViewAdapter;
import com.belsaren.ydyl.models.FinanceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinanceListView extends PullToRefreshListView {
	protected static final String TAG = "MyFinanceListView";

	@ViewInject(R.id.financeDataTextView)
	TextView financeDataTextView;
	@ViewInject(R.id.incomemoneyTextView)
	TextView incomemoneyTextView;
	@ViewInject(R.id.remainmoneyTextView)
	TextView remainmoneyTextView;
	@ViewInject(R.id.ordercountTextView)
	TextView ordercountTextView;
	@ViewInject(R.id.lastMonthBtn)
	Button lastMonthBtn;

	public FinanceListViewAdapter adapter;
	int curPage = 1;
	boolean isPullDownToRefresh = true;
	/**
	 * Year and zero-padded month, kept as strings. Joined with "-", they form both the header
	 * label and the years query value.
	 */
	String curYear;
	String curMonth;

	private boolean isInit = false;

	public MyFinanceListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public MyFinanceListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}

	public void initIfNot() {
		if (!isInit) {
			isInit = true;
			// curYear and curMonth must be set first, because the label text and the first request
			// both read them.
			setCalendar();
			View headView = LayoutInflater.from(getContext()).inflate(R.layout.listview_finance_item_head, null);
			getRefreshableView().addHeaderView(headView);
			// Injection has to come after inflation and before the setText below, which would
			// otherwise reach a null field.
			ViewUtils.inject(this, headView);

			financeDataTextView.setText(curYear + "-" + curMonth);

			init(getContext());
		}
	}

	private void init(final Context context) {
		refreshData();

		adapter = new FinanceListViewAdapter(context);
		setAdapter(adapter);
		setMode(Mode.BOTH);
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = true;
				curPage = 1;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDownToRefresh = false;
				curPage++;
				refreshData();
			}
		});

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {

		@Override
		public void onError(String error) {
			onRefreshComplete();
			financeDataTextView.setText(curYear + "-" + curMonth);

			ToastUtils.show(getContext(), error);

			// On the first page there is nothing valid to show, so the list is emptied and every
			// total is set to 0. This check runs before the rollback below, so a failed pull-up of
			// page 2 keeps its rows and only puts curPage back to 1.
			if (curPage == 1) {
				adapter.reloadEmptyData();
				incomemoneyTextView.setText("0");
				remainmoneyTextView.setText("0");
				ordercountTextView.setText("0");
			}
			if (!isPullDownToRefresh) {
				curPage--;
			}
		}

		@Override
		public void onComplete(Object object) {
			// The reply is read as JSON text from object.toString(). A JSONException stops
			// parsing, but any detail rows parsed before it are still applied below.
			List<FinanceModel.details> models = new ArrayList<FinanceModel.details>();
			try {
				JSONObject jsonObject = new JSONObject(object.toString());
				JSONArray detailArray = jsonObject.getJSONArray("details");
				String ordercount = jsonObject.getString("ordercount");
				incomemoneyTextView.setText(jsonObject.getString("incomemoney"));
				remainmoneyTextView.setText(jsonObject.getString("remainmoney"));
				ordercountTextView.setText(jsonObject.getString("ordercount"));
				financeDataTextView.setText(curYear + "-" + curMonth);

				for (int i = 0; i < detailArray.length(); i++) {
					JSONObject detailObject = detailArray.getJSONObject(i);

					// details is an inner class, so each instance is created through a new
					// enclosing FinanceModel.
					FinanceModel.details model = new FinanceModel().new details();
					model.setCreatedate(detailObject.getString("createdate"));
					model.setFinance_money(detailObject.getString("finance_money"));
					model.setFinance_type(detailObject.getString("finance_type"));

					models.add(model);
				}
			}

			catch (JSONException e) {
				LogUtils.e(e.toString());
				e.printStackTrace();
			}

			// The rows replace the list after a pull-down or a month change, and are appended
			// after a pull-up.
			if (isPullDownToRefresh) {
				adapter.reloadData(models);
			} else {
				adapter.loadMoreData(models);
			}
			adapter.notifyDataSetChanged();
			onRefreshComplete();
		}
	};

	private void refreshData() {
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("pagecount", "10");
		params.addQueryStringParameter("years", curYear + "-" + curMonth);
		params.addQueryStringParameter("curPage", String.valueOf(curPage));

		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());

		YDYLHttpRequest.getHttpRequest().fetchMyFinance(params, callBack);

	}

	@OnClick(R.id.lastMonthBtn)
	void lastMonthBtnClick(View v) {
		// Steps back one month, wrapping January to December of the previous year. "01" gives "12"
		// and the year minus one, while "05" parses to 4, becomes "4" and is padded to "04" below.
		if (curMonth.equals("01")) {
			curMonth = "12";
			curYear = String.valueOf(Integer.parseInt(curYear) - 1);
		} else {
			curMonth = String.valueOf(Integer.parseInt(curMonth) - 1);
		}
		// Pads a single-digit month with a leading zero, so the query and label always carry two
		// digits.
		curMonth = Integer.parseInt(curMonth) > 9 ? curMonth + "" : "0" + curMonth;
		// a new month starts again from its first page
		isPullDownToRefresh = true;
		curPage = 1;
		refreshData();
	}

	@OnClick(R.id.nextMonthBtn)
	void nextMonthBtnClick(View v) {
		// Steps forward one month, wrapping December to January of the next year. "1" is set
		// unpadded here and becomes "01" on the padding line.
		if (curMonth.equals("12")) {
			curMonth = "1";
			curYear = String.valueOf(Integer.parseInt(curYear) + 1);
		} else {
			curMonth = String.valueOf(Integer.parseInt(curMonth) + 1);
		}
		curMonth = Integer.parseInt(curMonth) > 9 ? curMonth + "" : "0" + curMonth;
		// a new month starts again from its first page
		isPullDownToRefresh = true;
		curPage = 1;
		refreshData();
	}

	void setCalendar() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		curYear = new StringBuilder().append(year).toString();
		curMonth = month > 9 ? new StringBuilder().append(month).toString() : new StringBuilder().append("0").append(month).toString();
	}

}
