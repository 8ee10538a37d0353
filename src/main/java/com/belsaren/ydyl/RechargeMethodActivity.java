/*
 * Sends the amount typed by the user to PaymentViewModel.wxRecharge, with a progress dialog up
 * while the request runs. On completion the screen closes, and RechargeActivity's onResume then
 * fetches the balance again.
 */
package com.belsaren.ydyl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_recharge_method)
public class RechargeMethodActivity extends BaseActivity {

	@ViewInject(R.id.moneyEditText) EditText moneyEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
	}
	
	
	@OnClick(R.id.rechargeBtn)
	void rechargeBtnClick(View view){
		// A new local dialog is made for each click and is dismissed in both callbacks.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍后...");
		progressDialog.show();
		
		// The raw text is passed on as typed; no check on it is made here.
		String money = moneyEditText.getText().toString();
		PaymentViewModel paymentViewModel = new PaymentViewModel(this);
		paymentViewModel.wxRecharge(money,new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onComplete(Object object) {
				progressDialog.dismiss();
				finish();
			}
		});
		
	}
}
