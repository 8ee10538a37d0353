/*
 * Pull-to-refresh list of doctors, fetched from the server page by page using the current
 * hospital, department, sub-department and distance filters. The public flags isMultichoice and
 * isAdjustHeight are read only inside init, so they must be set before initIfNot. Pull-down and
 * updateFilterParams restart from page 1, and pull-up asks for the next page. The shared callback
 * then clears or extends mList depending on curPage. searchDoctor filters the loaded doctors
 * locally by name, without a request.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.adapter.YDYLSpecialistAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.CommonUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SpecialistListView extends PullToRefreshListView {

	protected static final String TAG = "SpecialistListView";

	private List<DoctorModel> mList = new ArrayList<DoctorModel>();

	public YDYLSpecialistAdapter adapter;
	
	public String qryhospital;// 医院
	public String qrydepartment;// 科室
	public String qrydepartmentsub;// 子科室
	public String distance;// 距离

	public boolean isMultichoice = false;
	public boolean isAdjustHeight = false;

	/**
	 * Number of non-empty pages loaded so far. A value of 0 means the next response replaces the
	 * list. Only the callback advances it.
	 */
	int curPage = 0;
	
	private boolean isInit = false;
	private final boolean is_reward;
	private GlobalEnum.SpecialistMode mSpecialistMode;

	public SpecialistListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, false);
	}
	public SpecialistListView(Context context, AttributeSet attrs, boolean is_reward)
	{
		super(context, attrs);
		this.is_reward = is_reward;
	}
	
	public void initIfNot(GlobalEnum.SpecialistMode mSpecialistMode)
	{
		if (!isInit) 
		{
			isInit = true;
			this.mSpecialistMode = mSpecialistMode;
			init(getContext());
		}
	}
	
	
	public void updateFilterParams(String qryhospital, String qrydepartment, String qrydepartmentsub , String distance)
	{
		this.qryhospital = qryhospital;
		this.qrydepartment = qrydepartment;
		this.qrydepartmentsub = qrydepartmentsub;
		this.distance = distance;
		setRefreshing();
		// Resetting to 0 makes the callback clear mList, so results for the new filters replace
		// the old ones instead of being appended.
		curPage = 0;
		refreshData(1);
	}
	
	public List<DoctorModel> getCheckedDoctors()
	{
		return adapter.getCheckedDoctors();
	}

	private void init(Context context)
	{
		adapter = new YDYLSpecialistAdapter(context, mList, isMultichoice,!isAdjustHeight);

		// In height-adjusted mode, pulling is disabled, specialists are requested instead of all
		// doctors, and the callback sizes the view to fit its rows.
		if (isAdjustHeight)
		{
			setMode(PullToRefreshBase.Mode.DISABLED);
		}
		else
		{
			setMode(PullToRefreshBase.Mode.BOTH);
		}

		//广播专家模式
		if (mSpecialistMode == GlobalEnum.SpecialistMode.BROADCAST_SPECIALISTS) {
			adapter.addCheckedCount(10);
		}
			
		setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				curPage = 0;
				refreshData(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// With curPage at 2 after two loaded pages, this requests page 3.
				refreshData(curPage + 1);
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 拿到当前的医生（减去下拉刷新的头部）
				DoctorModel model = adapter.getItem(position - 1);

				startActivityForSpecialistHome(model);
			}
		});
		setAdapter(adapter);

		refreshData(1);
	}

	private void startActivityForSpecialistHome(DoctorModel model)
	{
		Intent intent = new Intent(getContext(), DoctorHomeActivity.class);
		intent.putExtra("doctor", model);
		getContext().startActivity(intent);
	}

	private void refreshData(int page)
	{

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile",
				YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);

		// Ten rows per request. Page numbers sent to the server start at 1.
		params.addQueryStringParameter("pagecount", "10");
		params.addQueryStringParameter("curPage", String.valueOf(page));

		// These filter fields are null until updateFilterParams sets them.
		params.addQueryStringParameter("qryhospital", qryhospital);
		params.addQueryStringParameter("qrydepartment", qrydepartment);
		params.addQueryStringParameter("qrydepartmentsub", qrydepartmentsub);
		params.addQueryStringParameter("distance", distance);

		if (isAdjustHeight)
		{
			YDYLHttpRequest.getHttpRequest().fetchSpecialist(params, callBack);
		}
		else
		{
			YDYLHttpRequest.getHttpRequest()
					.fetchAllDoctors(params, callBack);
		}
	}

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() 
	{

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(Object data) 
		{
			// Ends the refresh indicator for any response, including one that is not a
			// ResponseResult.
			onRefreshComplete();
			
			if (data instanceof ResponseResult<?>) 
			{
				ResponseResult<List<DoctorModel>> result = (ResponseResult<List<DoctorModel>>)data;
				if (curPage == 0)
				{
					mList.clear();
				}
				// A null or empty page leaves curPage unchanged, so a later pull-up asks for the
				// same page again. After a reset, the list stays cleared.
				if (result.items != null && result.items.size() > 0)
				{
					mList.addAll(result.items);
					curPage++;
				}

				adapter.notifyDataSetChanged();

				// 计算数据项的高度，之后是当前listview的高度
				if (isAdjustHeight)
				{
					// Sets the view's own height to the total height of its rows, so every item
					// shows without internal scrolling.
					int itemsHeight = CommonUtils
							.calculationItemsHeightForListView(getRefreshableView());
					ViewGroup.LayoutParams layoutParams = getLayoutParams();
					layoutParams.height = itemsHeight;
					setLayoutParams(layoutParams);
				}
			}
		}

		@Override
		public void onError(String errorDes) 
		{
			CCProgressHUD.showTextToast(errorDes);
			onRefreshComplete();
		}
	};

	public void searchDoctor(CharSequence s)
	{
		// An empty query restores the full loaded list; otherwise only doctors whose names contain
		// the text are shown. The filtered result is never written back to mList, so paging and
		// refreshes still work on the full list.
		if (!s.equals(""))
		{
			List<DoctorModel> models = new ArrayList<DoctorModel>();
			for (int i = 0; i < mList.size(); i++)
			{
				DoctorModel model = mList.get(i);
				if (model.getDoctor_name().contains(s))
				{
					models.add(model);
				}
			}
			adapter.reloadData(models);
		}
		else
		{
			adapter.reloadData(mList);
		}
	}

}
