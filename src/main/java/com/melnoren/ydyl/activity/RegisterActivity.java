/*
 * Registers a doctor account by phone number. The captcha button sends a code and starts a
 * 60-second countdown, driven by a Timer whose task posts to a Handler through the shared curTimer
 * and running fields. Registering is a chain of callbacks: check the captcha, register, log in,
 * then store the token and authentication. After that it starts fetching the doctor's details,
 * opens UserInfoActivity, and closes both this screen and LoginActivity.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.melnoren.ydyl.viewmodels.LoginViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.UserInfoActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity{

	/**
	 * Countdown length in seconds for resending the captcha.
	 */
	public static final int INTERVAL = 60;
	@ViewInject(R.id.et_register_phone)
	private EditText et_register_phone;
	@ViewInject(R.id.btn_send_captcha)
	private Button btn_send_captcha;
	@ViewInject(R.id.btn_swich_visible)
	private ImageButton btn_swich_visible;
	@ViewInject(R.id.et_captcha)
	private EditText et_captcha;
	@ViewInject(R.id.et_register_password)
	private EditText et_register_password;
	
	private LoginViewModel viewModel;
	
	/**
	 * Seconds left in the countdown, reset to INTERVAL when it reaches zero.
	 */
	int curTimer = INTERVAL;
	/**
	 * Gates the timer task. It is cleared when a countdown ends and set again when a new code is
	 * sent.
	 */
	boolean running = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		initData();
	}
	@Override
	public String getActionBarTitle() {
		return getString(R.string.register);
	}
	
	void initData(){
		viewModel = new LoginViewModel();
	}
	void initWidget(){
		
	}
	
	@OnClick(R.id.btn_send_captcha)
	public void onCaptchaClick(View v){
		// Only an empty field is rejected here. The text is trimmed afterwards, when it is sent.
		if(et_register_phone.getText().length() == 0){
			CCProgressHUD.showTextToast("请输入正确的手机号码");
			return;
		}
		viewModel.sendCaptcha(et_register_phone.getText().toString().trim(), new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				CCProgressHUD.showTextToast(object.toString());
				
				Timer timer = new Timer();
				// The first tick comes after one second, then one follows every second. With
				// INTERVAL 60 the button shows "59秒后重试" after 1 s and is enabled again after 60
				// ticks.
				timer.schedule(new IntervalTask(), 1000, 1000);
				running = true;
			}
		});
	}
	
	class IntervalTask extends TimerTask{
		/**
		 * Created with no looper argument, so it binds to the thread that constructs the task.
		 * Button updates therefore run there, not on the Timer's thread.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				curTimer --;
				btn_send_captcha.setText(""+curTimer+"秒后重试");
				btn_send_captcha.setEnabled(false);
				// Example: the count goes 60→59…→0, and at 0 it resets to 60 for the next request.
				if(curTimer == 0){
					curTimer = INTERVAL;
					btn_send_captcha.setEnabled(true);
					btn_send_captcha.setText("获取验证码");
					running = false;
					// 倒计时结束后停止本任务，避免再次获取验证码时多个任务同时倒计时
					IntervalTask.this.cancel();
				}
			}
		};
		@Override
		public void run() {
			// Once running is cleared, ticks send nothing.
			if(running){
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	@OnClick(R.id.iv_clean_input)
	public void onCleanInputClick(View v){
		et_register_phone.setText("");
	}
	@OnClick(R.id.btn_swich_visible)
	public void onSwitchVisibleClick(View v){
		btn_swich_visible.setSelected(!btn_swich_visible.isSelected());
		// Selected shows the password as plain text, and unselected restores the masking.
		if(btn_swich_visible.isSelected()){
			et_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	@OnClick(R.id.btn_register)
	public void onRegisterClick(View v){
		final String phoneNumber = et_register_phone.getText().toString().trim();
		final String password = et_register_password.getText().toString().trim();
		final String validCode = et_captcha.getText().toString().trim();
		
		// Checks run in the order phone, captcha, password, and stop at the first empty field with
		// its own toast.
		if(phoneNumber.length() == 0){
			CCProgressHUD.showTextToast("请输入正确的手机号码");
			return;
		}
		if(validCode.length() == 0){
			CCProgressHUD.showTextToast("请输入验证码");
			return;
		}
		if(password.length() == 0){
			CCProgressHUD.showTextToast("请输入密码");
			return;
		}
		/**
		 * 1.先检查验证码
		 */
		viewModel.checkValidCode(phoneNumber, validCode, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				LogUtils.d(object.toString());
		
				/**
				 * 2.验证码成功，执行注册
				 */
				viewModel.register(phoneNumber, password, new HttpInterface.HTTPCallBack() {
					@Override
					public void onError(String error) {
						CCProgressHUD.showTextToast(error);
					}
					
					@Override
					public void onComplete(Object object) {
						CCProgressHUD.showTextToast(object.toString());
						/**
						 * 3.注册成功，执行登录
						 */
						LoginViewModel loginViewModel = new LoginViewModel();
						loginViewModel.login(phoneNumber, password, new HttpInterface.HTTPCallBack() {
							
							@Override
							public void onError(String error) {
								CCProgressHUD.showTextToast(error);
							}
							@Override
							public void onComplete(Object object) {
								// Any other result type does nothing, so the screen stays open.
								if(object instanceof JsonObject){
									JsonObject jsonObj = (JsonObject)object;
									String token = jsonObj.get("token").getAsString();
									String authentication = jsonObj.get("authentication").getAsString();
									
									YDYLUser.currentUser().token = token;
									YDYLUser.currentUser().phoneNumber = phoneNumber;
									// authentication goes into the cache, while token and phone
									// are set on the current user and then persisted together.
									YDYLCache.getInstance(RegisterActivity.this).setAuthentication(authentication);
									YDYLUser.currentUser().persistentSaveLoginUser();
									
									/**
									 * 4.保存本地用户信息-1
									 */
									getMyInfoAndSave();
								
									// getMyInfoAndSave only starts the fetch, so UserInfoActivity
									// opens before the doctor details arrive.
									Intent intent = new Intent(RegisterActivity.this,UserInfoActivity.class);
									intent.putExtra("isAuthentication",true);
									startActivity(intent);
									finish();
									
									// The login screen is closed too, so neither it nor this
									// screen remains behind UserInfoActivity.
									LoginActivity.instance.finish();
								}
							}
						});
					}
				});
			}
		});
	}
	
	

	/**
	 * 保存本地用户信息-2
	 */
	void getMyInfoAndSave() {
		// 保存下整个医生信息
		DoctorDetailsViewModel viewModel = new DoctorDetailsViewModel();
		// Looks up the doctor by the phone number set on the current user just before this is
		// called.
		viewModel.fetchDoctorDetails(YDYLUser.currentUser().phoneNumber,
				new HttpInterface.HTTPCallBack() {

					// Failures are dropped, which leaves the current user's doctor unchanged.
					@Override
					public void onError(String error) {

					}

					@Override
					public void onComplete(Object object) {
						// An empty item list also leaves the doctor unchanged.
						if (object instanceof ResponseResult && ((List<?>) ((ResponseResult<?>) object).items).size() > 0) {
							@SuppressWarnings("unchecked")
							ResponseResult<DoctorModel> responseResult = (ResponseResult<DoctorModel>) object;
							// Only the first item is used.
							DoctorModel doctorModel = (DoctorModel) ((List<?>) responseResult.items)
									.get(0);
							YDYLUser.currentUser().setDoctor(doctorModel);
						}
					}
				});
	}
}
