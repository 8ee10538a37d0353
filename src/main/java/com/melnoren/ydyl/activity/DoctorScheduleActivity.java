/*
 * Shows and edits a doctor's weekly busy schedule as fourteen check boxes, a morning box and an
 * afternoon box for each of seven days. onCreate injects the views. Then initData gathers the
 * boxes into the am and pm arrays and reads the intent extras, initWidget locks the screen in view
 * mode, and getDoctorSchedule fills the boxes from the server. In edit mode the options menu
 * offers save, which turns each day's pair of boxes back into a busyhour code and sends all seven
 * days in one request. Load and save both go through the am and pm arrays, so index i means the
 * same day in both.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.viewmodels.DoctorScheduleViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorScheduleActivity extends BaseActivity {

	private DoctorScheduleViewModel viewModel;
	/**
	 * Read from the "isView" extra, default false; when true the screen is read-only: the settings
	 * row is hidden, the root view is passed to disable and no save menu is inflated.
	 */
	private boolean isView;
	/**
	 * Phone of the doctor whose schedule is fetched, from the "targetPhone" extra; null if the
	 * extra is absent.
	 */
	private String targetPhone;
	
	@ViewInject(R.id.ll_schedule_setting)
	private LinearLayout ll_schedule_setting;
	
	// 上午
	@ViewInject(R.id.am1)
	private CheckBox am1;

	@ViewInject(R.id.am2)
	private CheckBox am2;
	
	@ViewInject(R.id.am3)
	private CheckBox am3;
	
	@ViewInject(R.id.am4)
	private CheckBox am4;
	
	@ViewInject(R.id.am5)
	private CheckBox am5;
	
	@ViewInject(R.id.am6)
	private CheckBox am6;
	
	@ViewInject(R.id.am7)
	private CheckBox am7;
	
	/**
	 * Morning boxes by day index 0 to 6, filled by initData after injection; load and save reach
	 * days through this array, not through the separate fields.
	 */
	CheckBox[] am = new CheckBox[7];
	
	// 下午
	@ViewInject(R.id.pm1)
	private CheckBox pm1;

	@ViewInject(R.id.pm2)
	private CheckBox pm2;
	
	@ViewInject(R.id.pm3)
	private CheckBox pm3;
	
	@ViewInject(R.id.pm4)
	private CheckBox pm4;
	
	@ViewInject(R.id.pm5)
	private CheckBox pm5;
	
	@ViewInject(R.id.pm6)
	private CheckBox pm6;
	
	@ViewInject(R.id.pm7)
	private CheckBox pm7;
	
	CheckBox[] pm = new CheckBox[7];
	
	/**
	 * Marks every half-day of the week busy; this changes only the screen until save is chosen.
	 */
	@OnClick(R.id.ll_all_busy)
	private void allBusyBtnPress(View v) {
		am1.setChecked(true);
		am2.setChecked(true);
		am3.setChecked(true);
		am4.setChecked(true);
		am5.setChecked(true);
		am6.setChecked(true);
		am7.setChecked(true);
		
		pm1.setChecked(true);
		pm2.setChecked(true);
		pm3.setChecked(true);
		pm4.setChecked(true);
		pm5.setChecked(true);
		pm6.setChecked(true);
		pm7.setChecked(true);
	}

	/**
	 * Clears every half-day of the week, which save would then send as empty busyhour values.
	 */
	@OnClick(R.id.ll_all_idle)
	private void allIdleBtnPress(View v) {
		am1.setChecked(false);
		am2.setChecked(false);
		am3.setChecked(false);
		am4.setChecked(false);
		am5.setChecked(false);
		am6.setChecked(false);
		am7.setChecked(false);
		
		pm1.setChecked(false);
		pm2.setChecked(false);
		pm3.setChecked(false);
		pm4.setChecked(false);
		pm5.setChecked(false);
		pm6.setChecked(false);
		pm7.setChecked(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule);
		ViewUtils.inject(this);
		
		// initData must run first, so that isView is known in initWidget and the arrays are filled
		// before the reply handler in getDoctorSchedule indexes them.
		initData();
		initWidget();
		getDoctorSchedule();
	}
	
	private void initData() {
		am[0] = am1;
		am[1] = am2;
		am[2] = am3;
		am[3] = am4;
		am[4] = am5;
		am[5] = am6;
		am[6] = am7;
		
		pm[0] = pm1;
		pm[1] = pm2;
		pm[2] = pm3;
		pm[3] = pm4;
		pm[4] = pm5;
		pm[5] = pm6;
		pm[6] = pm7;
		
		isView = getIntent().getBooleanExtra("isView", false);

		targetPhone = getIntent().getStringExtra("targetPhone");
	}
	
	private void initWidget() {
		if (isView) {
			ll_schedule_setting.setVisibility(View.GONE);
			this.disable(this.getRootView());
		} else {
			ll_schedule_setting.setVisibility(View.VISIBLE);
		}
	}
	
	void getDoctorSchedule() {
		RequestParams params = new RequestParams();
		// The signed-in doctor's phone and token go along with the target phone.
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("targetmobile", targetPhone);
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		
		YDYLHttpRequest.getHttpRequest().getDoctorSchedule(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				ToastUtils.show(DoctorScheduleActivity.this, error.toString());
			}
			@Override
			public void onComplete(Object object) {
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					// The i-th entry of the reply is applied to day i, so its position picks the
					// day. "AM" checks only the morning box, "PM" only the afternoon box and "ALL"
					// both; any other value leaves that day's boxes as they were.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);

						String busyhour = jsonObj.getString("busyhour");
						
						if (busyhour.equals("AM")) {
							am[i].setChecked(true);
							pm[i].setChecked(false);
						} else if (busyhour.equals("PM")) {
							am[i].setChecked(false);
							pm[i].setChecked(true);
						} else if (busyhour.equals("ALL")) {
							am[i].setChecked(true);
							pm[i].setChecked(true);
						}
					}
				} catch (JSONException e) {
					// A reply that can't be parsed is only logged, and the boxes keep their
					// current state.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save is handled here and reported as consumed; any other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.save:
			save();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item exists only in edit mode, so onOptionsItemSelected can't reach save in
		// view mode.
		if (! isView) {
			getMenuInflater().inflate(R.menu.calendar_save, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	void save() {
		try {
			JSONArray array = new JSONArray();
			// One entry per day, with week "1" to "7" from index 0 to 6. For example, index 2 with
			// morning checked and afternoon not gives {"week":"3","busyhour":"AM"}, and neither
			// checked gives an empty busyhour.
			for (int i = 0; i < 7; i++) {
				String time = "";
				
				if (am[i].isChecked() && pm[i].isChecked()) {
					time = "ALL";
				} else if (am[i].isChecked() && ! pm[i].isChecked()) {
					time = "AM";
				} else if (! am[i].isChecked() && pm[i].isChecked()) {
					time = "PM";
				} else {
					time = "";
				}
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("week", (i+1) + "");
				jsonObject.put("busyhour", time);
				array.put(jsonObject);
			}
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
			params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
			// The whole week travels as a single JSON string in the data query parameter.
			params.addQueryStringParameter("data", array.toString());
			
			YDYLHttpRequest.getHttpRequest().setDoctorSchedule(params, new HttpInterface.HTTPCallBack() {
				
				@Override
				public void onError(String error) {
					ToastUtils.show(DoctorScheduleActivity.this, error.toString());
				}
				
				@Override
				public void onComplete(Object object) {
					// The server's reply text is shown to the user as a toast.
					ToastUtils.show(DoctorScheduleActivity.this, object.toString());
				}
				
			});
		} catch (Exception e) {
		}
	}
}
