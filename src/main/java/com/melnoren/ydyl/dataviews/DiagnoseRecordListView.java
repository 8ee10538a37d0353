/*
 * Shows the diagnosis records of one consultation in a list whose pull gestures are turned off, so
 * the data is fetched only once. initIfNot stores the consultation id and then runs init, which
 * attaches the adapter and sends a single request for that id. The callback appends the reply to
 * mList, and a row click opens that record's content in a details screen.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.DiagnoseDetailsActivity;
import com.melnoren.ydyl.adapter.DiagnoseRecordAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DiagnoseRecordModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseRecordListView extends PullToRefreshListView {
	protected static final String TAG = "SpecialistListView";
	private List<DiagnoseRecordModel> mList = new ArrayList<DiagnoseRecordModel>();
	public DiagnoseRecordAdapter adapter;

	private GlobalEnum.DoctorState doctorState = GlobalEnum.DoctorState.getDefault();
	private boolean isInit = false;
	private String consultid;
	private final boolean is_reward;

	HttpInterface.HTTPCallBack callback = new HttpInterface.HTTPCallBack() {

		@Override
		public void onError(String string) {
			CCProgressHUD.showTextToast(string);
			onRefreshComplete();
		}

		@Override
		public void onComplete(Object obj) {
			onRefreshComplete();
			if (obj instanceof ResponseResult) {
				@SuppressWarnings("unchecked")
				ResponseResult<List<DiagnoseRecordModel>> result = (ResponseResult<List<DiagnoseRecordModel>>) obj;

				// Items are appended without clearing mList, so the list holds whatever replies
				// have arrived. A null item list leaves it unchanged, but the adapter is still
				// notified.
				if (result.items != null ) {
					mList.addAll(result.items);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	public DiagnoseRecordListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public DiagnoseRecordListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
		this.is_reward = is_reward;
	}

	public void initIfNot(String consultid) {
		if (!isInit) {
			isInit = true;
			// Stored before init because refreshData, which init calls last, sends this value as
			// the consultid parameter.
			this.consultid = consultid;
			init(getContext());
		}
	}

	private void init(Context context) {
		
		// With pull modes disabled, neither pull gesture triggers a reload.
		setMode(Mode.DISABLED);
		adapter = new DiagnoseRecordAdapter(context, mList);
		setAdapter(adapter);

		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is reduced by one before it indexes mList, so position 1 shows
				// the first record.
				startDiagnoseDetails(position - 1);
			}
		});

		refreshData();
	}

	/**
	 * Passes only the record's content text to DiagnoseDetailsActivity, under the key "content".
	 */
	private void startDiagnoseDetails(int position) {
		DiagnoseRecordModel model = mList.get(position);
		Intent intent = new Intent(getContext(),
				DiagnoseDetailsActivity.class);
		intent.putExtra("content", model.getContent());
		getContext().startActivity(intent);
	}

	private void refreshData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().phoneNumber);
		params.addQueryStringParameter("token", YDYLUser.currentUser().token);
		params.addQueryStringParameter("consultid", consultid);
		YDYLHttpRequest.getHttpRequest().fetchConsultDiagnosis(params, callback);
	}
}
