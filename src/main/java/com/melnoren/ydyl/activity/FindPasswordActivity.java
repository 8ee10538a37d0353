/*
 * Lets a user reset a password by reusing the registration layout with some of its views swapped.
 * Once a phone number is entered, the captcha button asks the server to send a code. The next
 * button checks that the phone, code and password are non-empty and verifies the code with the
 * server. Only if the code is accepted does it submit the new password, and it closes the screen
 * when that call completes. A failure at any step is shown as a toast and leaves the screen open.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.LoginViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FindPasswordActivity extends BaseActivity {

	private LoginViewModel viewModel;
	
	@ViewInject(R.id.rl_privacy_clause)
	private RelativeLayout rl_privacy_clause;
	
	@ViewInject(R.id.btn_register_next)
	private Button btn_ok;
	
	@ViewInject(R.id.et_register_phone)
	private EditText et_register_phone;
	
	@ViewInject(R.id.et_register_password)
	private EditText et_register_password;
	
	@ViewInject(R.id.et_captcha)
	private EditText et_captcha;
	
	@ViewInject(R.id.btn_swich_visible)
	private ImageButton btn_swich_visible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);

		initData();
		initWidget();
	}
	
	@Override
	public String getActionBarTitle() {
		return getString(R.string.retrieve_password);
	}
	
	void initData() {
		viewModel = new LoginViewModel();
	}
	
	/**
	 * The registration screen is turned into a reset screen by relabelling its next button,
	 * hiding the privacy clause row and showing this screen's buttons in place of registration's.
	 */
	void initWidget() {
		btn_ok.setText("确定");
		rl_privacy_clause.setVisibility(View.GONE);
		for (int id : new int[] { R.id.iv_clean_input, R.id.btn_send_captcha, R.id.btn_register }) {
			findViewById(id).setVisibility(View.GONE);
		}
		for (int id : new int[] { R.id.btn_clean_input, R.id.btn_captcha, R.id.btn_register_next }) {
			findViewById(id).setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick(R.id.btn_swich_visible)
	public void onSwitchVisibleClick(View view) {
		// The selected state drives masking: when selected the password shows as plain text, and
		// when not selected it is masked.
		btn_swich_visible.setSelected(! btn_swich_visible.isSelected());
		if (btn_swich_visible.isSelected()) {
			et_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			et_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@OnClick(R.id.btn_captcha)
	public void onCaptchaClick(View view) {
		// Only an empty field is refused here and no format check is made; the trimmed text is
		// what gets sent.
		if (et_register_phone.getText().length() == 0) {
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
			}
		});
	}
	
	@OnClick(R.id.btn_clean_input)
	public void onCleanInputClick(View view) {
		et_register_phone.setText("");
	}
	
	@OnClick(R.id.btn_register_next)
	public void onFindPasswordClick(View view) {
		// The checks run in the order phone, captcha, password, and the first empty field stops
		// the method with its own prompt.
		final String phoneNumber = et_register_phone.getText().toString().trim();
		final String password = et_register_password.getText().toString().trim();
		String validCode = et_captcha.getText().toString().trim();
		
		if (phoneNumber.length() == 0) {
			CCProgressHUD.showTextToast("请输入正确的手机号码");
			return;
		}
		
		if (validCode.length() == 0) {
			CCProgressHUD.showTextToast("请输入验证码");
			return;
		}

		if (password.length() == 0) {
			CCProgressHUD.showTextToast("请输入密码");
			return;
		}
		
		// findPassword is nested in the success callback of the code check, so the new password is
		// sent only after the server accepts the code. phoneNumber and password are final so that
		// the inner callbacks can read them.
		viewModel.checkValidCode(phoneNumber, validCode, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				LogUtils.d(object.toString());
				
				viewModel.findPassword(phoneNumber, password, new HttpInterface.HTTPCallBack() {
					
					@Override
					public void onError(String error) {
						CCProgressHUD.showTextToast(error);
					}
					
					@Override
					public void onComplete(Object object) {
						CCProgressHUD.showTextToast(object.toString());
						
						// Finishing returns the user to whichever screen opened this one.
						FindPasswordActivity.this.finish();
					}
				});
				
			}
		});
	}
	
}
