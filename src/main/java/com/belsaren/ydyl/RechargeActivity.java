/*
 * Shows the doctor's remaining balance, and its recharge button opens RechargeMethodActivity. The
 * balance is fetched again on every onResume, so coming back from the recharge screen shows the
 * current value.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

	@ViewInject(R.id.remainmoneyTextView) 	TextView remainmoneyTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
	}
	
	@OnClick(R.id.rechargeBtn)
	void rechargeBtnClick(View view){
		Intent intent = new Intent(this, RechargeMethodActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getRemainmoney();
	}
	
	/**
	 * Queries the finance endpoint for the current month: first page, 10 per page, filtered by
	 * year-month. Calendar.MONTH is zero-based, hence the +1. Months below 10 get a leading zero,
	 * so March gives month 3, then "03", then "year-03".
	 */
	void getRemainmoney(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		String curYear = new StringBuilder().append(year).toString();
		String curMonth = "";
		if (month > 9) {
			curMonth = new StringBuilder().append(month).toString();
		} else {
			curMonth = "0" + month;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pagecount","10");
		params.addQueryStringParameter("years",new StringBuilder().append(curYear).append("-").append(curMonth).toString());
		params.addQueryStringParameter("curPage","1");
		params.addQueryStringParameter("doctormobile",YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token",YDYLUser.currentUser().getToken());
		
		YDYLHttpRequest.getHttpRequest().fetchMyFinance(params, new HttpInterface.HTTPCallBack() {

			// Errors are ignored, so the text view keeps whatever value it showed before.
			@Override
			public void onError(String error) {
				
			}

			@Override
			public void onComplete(Object object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					// Reads the remainmoney string from the JSON reply and appends the 元 unit. If
					// parsing fails, the trace is printed and the text is left unchanged.
					remainmoneyTextView.setText(new StringBuilder().append(jsonObject.getString("remainmoney")).append("元").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
