/*
 * Receives WeChat pay results and shows whether the payment went through. The shared IWXAPI from
 * YDYLApp parses each launching or new intent and calls back onResp. A pay response with a
 * non-empty extData and error code 0 leads to a server query for that trade number, while any
 * other pay response shows failure at once. The result screen's one button only closes the
 * activity, whatever its label says.
 */
package com.melnoren.ydyl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Taken from YDYLApp in onCreate, so it must already be set up by then; onNewIntent also
     * relies on it.
     */
    private IWXAPI api;
    private PayResp payResp;
    /**
     * extData of the last pay response, used as the trade number for the payment state query.
     */
    private String outtradeno;
    private boolean isPaySucceed = false;
    @ViewInject(R.id.tv_pay_result)
    private TextView tv_pay_result;
    @ViewInject(R.id.btn_pay_finish)
    private Button btn_pay_finish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		ViewUtils.inject(this);
    	api = YDYLApp.getInstance().msgApi;
    	api.handleIntent(getIntent(), this);
    	
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() pointing at the newest intent before the SDK parses it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	//支付完成
	@OnClick(R.id.btn_pay_finish)
	public void onFinishClick(View v){
		finish();
	}
	//更新UI
	private void updateUI(boolean isPaySucceed){
    	if(isPaySucceed){
    		tv_pay_result.setText(getString(R.string.pay_succeed));
    		Drawable icon_successful = getResources().getDrawable(R.drawable.icon_successful);
    		// setCompoundDrawables draws nothing without bounds, so each icon is first sized to
    		// its minimum width and height.
    		icon_successful.setBounds(0, 0, icon_successful.getMinimumWidth(),icon_successful.getMinimumHeight());
    		tv_pay_result.setCompoundDrawables(icon_successful, null, null, null);
    		btn_pay_finish.setText(getString(R.string.ok));
    	}else{
    		tv_pay_result.setText(getString(R.string.pay_failed));
    		Drawable icon_failed = getResources().getDrawable(R.drawable.icon_pay_failed);
    		icon_failed.setBounds(0, 0, icon_failed.getMinimumWidth(),icon_failed.getMinimumHeight());
    		tv_pay_result.setCompoundDrawables(icon_failed, null, null, null);
    		btn_pay_finish.setText(getString(R.string.re_pay));
    	}
    }
    //检查支付状态
    private void checkPayState(){
    	// An empty trade number makes this do nothing, leaving the layout's initial text in place.
    	if(!TextUtils.isEmpty(outtradeno)){
    		CCProgressHUD.showDialog(this, "查询支付结果,请稍后...");
    		new PaymentViewModel(this).queryOrderPayState(outtradeno, new HttpInterface.HTTPCallBack() {
				@Override
				public void onError(String error) {
					CCProgressHUD.dismissDialog();
					CCProgressHUD.showTextToast(error);
					isPaySucceed = false;
					updateUI(isPaySucceed);
				}
				@Override
				public void onComplete(Object object) {
					CCProgressHUD.dismissDialog();
					CCProgressHUD.showTextToast("支付成功");
					isPaySucceed = true;
					updateUI(isPaySucceed);
				}
			});
    	}
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay-by-WeChat response type
		if (resp.getType() == 5) {
			if(resp instanceof PayResp){
				payResp = (PayResp) resp;
				outtradeno = ((PayResp) resp).extData;
				// Example: errCode 0 with extData set runs the server check, while a non-zero
				// errCode or a blank extData shows failure straight away.
				if(!TextUtils.isEmpty(outtradeno) && payResp.errCode == 0){
					checkPayState();
				}else{
					updateUI(false);
				}
			}
		}
	}

}
