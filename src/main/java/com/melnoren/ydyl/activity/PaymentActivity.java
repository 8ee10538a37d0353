/*
 * Pays for a consultation order. The order details come from intent extras and are shown with the
 * current doctor's balance and points, and four check boxes pick one payment mode. Confirming
 * through the agreement dialog calls requestPayment: non-WeChat modes finish at once with a
 * result. WeChat instead stores the returned trade number and sets isPaying so that onResume
 * queries the order's state once the user returns. Scan-code and WeChat screens are started for a
 * result, onActivityResult clears isPaying, and the caller learns the outcome through
 * setPayResult.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.DialogUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;
import com.melnoren.ydyl.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

/**
 * 咨询单支付界面
 */
public class PaymentActivity extends BaseActivity{

	@ViewInject(R.id.cb_balance)
	private CheckBox cb_balance;
	@ViewInject(R.id.cb_score)
	private CheckBox cb_score;
	@ViewInject(R.id.cb_wxpay)
	private CheckBox cb_wxpay;
	@ViewInject(R.id.cb_alipay)
	private CheckBox cb_alipay;
	@ViewInject(R.id.tv_consult_order_numbers)
	private TextView tv_consult_order_numbers;
	@ViewInject(R.id.tv_to_consult_doctor)
	private TextView tv_to_consult_doctor;
	@ViewInject(R.id.tv_consult_doctor)
	private TextView tv_consult_doctor;
	@ViewInject(R.id.tv_consult_doctor_phone)
	private TextView tv_consult_doctor_phone;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id._tv_balance)
	private TextView _tv_balance;
	@ViewInject(R.id._tv_payment_score)
	private TextView _tv_payment_score;
	@ViewInject(R.id.rl_payment_ok)
	private RelativeLayout rl_payment_ok;
	@ViewInject(R.id.tv_payment_another_buy)
	private TextView tv_payment_another_buy;
	
	/**
	 * Current choice of payment mode. INITIAL means nothing is picked, and onOkPayment then
	 * refuses to pay.
	 */
	GlobalEnum.PaymentMode mPaymentMode = GlobalEnum.PaymentMode.getDefault();
	/**
	 * SCAN_CODE_PAY and WX_PAY are request codes for startActivityForResult. PAYMENT_FAIL and
	 * PAYMENT_SUCCESS are result codes handed to the caller, so SCAN_CODE_PAY and PAYMENT_SUCCESS
	 * share the value 1 in different roles.
	 */
	public static final int SCAN_CODE_PAY = 1;
	public static final int PAYMENT_FAIL = 0;
	public static final int PAYMENT_SUCCESS = 1;
	public static final int WX_PAY = 2;
	
	/**
	 * outtradeno is set only by the WeChat branch of onOkPayment and is read in onResume.
	 */
	private String consultId,amount,targetPhone,consultCode,targetDoctor,consultDoctor,consultPhone,outtradeno;
	private PaymentViewModel viewModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ViewUtils.inject(this);
		// Runs before initWidget reads the doctor's remain and point values from YDYLUser.
		YDYLApp.getInstance().updateUserDoctorInfo();
		initData();
		initWidget();
	}

	@Override
	public String getActionBarTitle() {
		return  getString(R.string.pay_details);
	}
	private void initData(){
		viewModel = new PaymentViewModel(this);
		consultId = 	getIntent().getStringExtra("consultId");
		consultCode = 	getIntent().getStringExtra("consultCode");
		targetDoctor = 	getIntent().getStringExtra("targetDoctor");
		consultDoctor = getIntent().getStringExtra("consultDoctor");
		consultPhone =  getIntent().getStringExtra("consultPhone");
		amount = 			getIntent().getStringExtra("amount");
		targetPhone = 	getIntent().getStringExtra("targetPhone");
	}
	private void initWidget(){
		tv_consult_order_numbers.setText(consultCode);
		tv_to_consult_doctor.setText(targetDoctor);
		tv_consult_doctor.setText(consultDoctor);
		tv_consult_doctor_phone.setText(consultPhone);
		tv_amount.setText("总计:"+amount);
		
		_tv_balance.setText("余额 ("+YDYLUser.currentUser().getDoctor().getDoctor_remain()+")");
		_tv_payment_score.setText("咨询积分 ("+YDYLUser.currentUser().getDoctor().getDoctor_point()+")");
		
	}
	
	
	/**
	 * 锁定ui，付款后不能再点付款按钮和另一个付款
	 */
	private void lockUI(){
		rl_payment_ok.setEnabled(false);
		tv_payment_another_buy.setEnabled(false);
	}
	
	
	/**
	 * 设置付款结果
	 * @param payResult  PAYMENT_SUCCESS,PAYMENT_FAIL
	 */
	private void setPayResult(int payResult){
		// Clearing isPaying first keeps a later onResume from querying the order again.
		isPaying = false;
		if(payResult == PAYMENT_SUCCESS){
			// Only success locks both pay buttons, so after a failure the user can try again.
			lockUI();
		}
		Intent intent = new Intent();
		intent.putExtra("targetDoctorPhone", targetPhone);
		// The result code is payResult itself, 0 on failure and 1 on success, with the target
		// doctor's phone as an extra.
		setResult(payResult, intent);
	}
	
	@OnClick(R.id.rl_payment_ok)
	public void onOkPayment(View v){
		if(mPaymentMode == GlobalEnum.PaymentMode.INITIAL){
			CCProgressHUD.showTextToast("请选择一种支付方式!");
		}
		else{
			View dialogPaymentAgreementView = View.inflate(getApplicationContext(), R.layout.dialog_payment_agreement_layout, null);
			DialogUtils.showDialog(this,dialogPaymentAgreementView ,"支付协议", new DialogUtils.DialogButtonListener() {
				
				@Override
				public void onSureClick() {
					// mPaymentMode is read when the dialog is confirmed, so the mode checked at
					// that moment is the one paid with.
					viewModel.requestPayment(mPaymentMode, consultId,amount,targetPhone,new HttpInterface.HTTPCallBack() {
						
						@Override
						public void onError(String error) {
							CCProgressHUD.showTextToast(error);
							setPayResult(PAYMENT_FAIL);
						}
						
						@Override
						public void onComplete(Object object) {
							// A WeChat payment is not settled here. The returned object is the
							// trade number, and the outcome is learned in onResume after the
							// WeChat screen returns.
							if(mPaymentMode == GlobalEnum.PaymentMode.WX_PAY){
								CCProgressHUD.showTextToast("调起微信支付");
								isPaying = true;
								outtradeno = object.toString();
							}else{
								// Other modes settle with this server call itself, so its message
								// is shown and the screen closes with success.
								CCProgressHUD.showTextToast(object.toString());
								setPayResult(PAYMENT_SUCCESS);
								finish();
							}
						}
					});
				}
				@Override
				public void onCancelClick() {
				}
			});

			    
		}
	}
	public void unCheckPayment(){
		cb_balance.setChecked(false);
		cb_wxpay.setChecked(false);
		cb_alipay.setChecked(false);
		cb_score.setChecked(false);
	}
	
	@OnCompoundButtonCheckedChange({R.id.cb_balance,R.id.cb_wxpay,R.id.cb_alipay,R.id.cb_score})
	public void onPaymentChecks(CompoundButton buttonView,boolean isChecked){
		// All four boxes are cleared and only the box that fired gets its new state back, so a
		// single method is left checked.
		unCheckPayment();
		buttonView.setChecked(isChecked);

		// The mode follows the box that fired; unchecking a box leaves no mode selected.
		if(!isChecked){
			mPaymentMode = GlobalEnum.PaymentMode.INITIAL;
		} else if(buttonView.getId() == R.id.cb_balance){
			mPaymentMode = GlobalEnum.PaymentMode.BALANCE_PAY;
		} else if(buttonView.getId() == R.id.cb_wxpay){
			mPaymentMode = GlobalEnum.PaymentMode.WX_PAY;
		} else if(buttonView.getId() == R.id.cb_alipay){
			mPaymentMode = GlobalEnum.PaymentMode.ALI_PAY;
		} else if(buttonView.getId() == R.id.cb_score){
			mPaymentMode = GlobalEnum.PaymentMode.SCORE_PAY;
		}
	}
	
	
	@OnClick(R.id.tv_payment_another_buy)
	public void onPaymentAnotherBuyClick(View v){
		// Marks a payment in flight. The onResume query still needs a non-empty outtradeno, which
		// only the WeChat branch sets.
		isPaying = true;
		Intent intent = new Intent(this,ScanCodetActivity.class);
		intent.putExtra("consultId", consultId);
		intent.putExtra("amount", amount);
		intent.putExtra("targetPhone", targetPhone);
		startActivityForResult(intent, SCAN_CODE_PAY);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, so clearing isPaying here stops onResume from
		// querying the order again.
		if(requestCode  == SCAN_CODE_PAY ||requestCode  == WX_PAY ){
			isPaying = false;
			// Any result other than RESULT_OK leaves the result already set on this activity
			// unchanged.
			if(resultCode == RESULT_OK){
				setPayResult(PAYMENT_SUCCESS);
			}
		}
	}
	/**
	 * True from starting an external payment until its outcome is known. onResume queries the
	 * order only while it is set.
	 */
	private boolean isPaying = false;
	@Override
	public void startActivity(Intent intent) {
		// An implicit intent has no component, which gives null, and null never matches the WeChat
		// class name.
		String targetClassName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		// Launches of the WeChat pay entry screen made through this activity are turned into
		// startActivityForResult with WX_PAY, so their return reaches onActivityResult.
		if(TextUtils.equals(targetClassName,WXPayEntryActivity.class.getCanonicalName())){
			startActivityForResult(intent,WX_PAY);
		}else{
			super.startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first. The empty check skips the query until a
		// WeChat trade number exists.
		if(isPaying && !TextUtils.isEmpty(outtradeno)){
			CCProgressHUD.showDialog(this,"查询支付结果,请稍后...");
			viewModel.queryOrderPayState(outtradeno, new HttpInterface.HTTPCallBack() {
				@Override
				public void onError(String error) {
					CCProgressHUD.dismissDialog();
					CCProgressHUD.showTextToast(error);
					setPayResult(PAYMENT_FAIL);
				}

				@Override
				public void onComplete(Object object) {
					CCProgressHUD.dismissDialog();
					CCProgressHUD.showTextToast("支付成功");
					setPayResult(PAYMENT_SUCCESS);
					finish();
				}
			});
		}
	}
}
