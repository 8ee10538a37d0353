/*
 * Signs a user in with a phone number and password and, on success, sets up the session. A
 * successful reply carries a token and an authentication value. These values and the phone number
 * are stored on the current YDYLUser and in the cache, the user is persisted, and the doctor
 * profile is fetched in the background. App-wide IM, push and location calls are then made and the
 * tab screen is opened. Other buttons open registration or password reset, clear the phone field
 * or toggle password masking, and restoreUserObject reads a saved user back from app storage.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.melnoren.ydyl.viewmodels.LoginViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

public class LoginActivity extends BaseActivity {
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static LoginActivity instance;
	
	private LoginViewModel viewModel;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_password)
	private EditText et_password;

	@ViewInject(R.id.btn_swich_visible)
	private ImageButton btn_swich_visible;

	@ViewInject(R.id.btn_login)
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		
		instance = this;

		initData();
		initWidget();
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.login);
	}

	void initData() {
		viewModel = new LoginViewModel();
	}

	void initWidget() {
		
	}

	@OnClick(R.id.btn_login)
	public void onLoginClick(View view) {
		final String phoneNumber = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		
		// An empty phone number or password stops the request with a prompt; no format check is
		// made.
		if (phoneNumber.length() == 0) {
			CCProgressHUD.showTextToast("请输入正确的手机号码");
			return;
		}
		
		if (password.length() == 0) {
			CCProgressHUD.showTextToast("请输入密码");
			return;
		}
		
		viewModel.login(phoneNumber, password, new HttpInterface.HTTPCallBack() {

			@Override
			public void onError(String error) {
				
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				// The success toast appears for any completed reply, but the session is set up
				// only when the reply is a JsonObject; for any other reply nothing further
				// happens.
				CCProgressHUD.showTextToast("登陆成功");
				if (object instanceof JsonObject) {
					JsonObject jsonObj = (JsonObject) object;
					
					String token = jsonObj.get("token").getAsString();
					String authentication = jsonObj.get("authentication").getAsString();
					
					// Token and phone number are set before persisting and before
					// getMyInfoAndSave, which reads the phone number back from the current user.
					YDYLUser.currentUser().token = token;
					
					YDYLUser.currentUser().phoneNumber = phoneNumber;
					
					YDYLCache.getInstance(LoginActivity.this).setAuthentication(authentication);
					
					YDYLUser.currentUser().persistentSaveLoginUser();
					
					getMyInfoAndSave();
					
					// The previous IM session is logged out before the IM token is updated for the
					// new user; the push alias and location upload follow.
					YDYLApp.getInstance().logoutRongIM();
					YDYLApp.getInstance().updateIMUserTokenWithRongCloud();
					YDYLApp.getInstance().updateJPushAlias();
					YDYLApp.getInstance().uploadLocationInfo();
					
					Intent intent = new Intent(LoginActivity.this, YDYLTabbarActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@OnClick(R.id.btn_register)
	public void onRegisterClick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_forget_password)
	public void onForgetPasswordClick(View view) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_clean_input)
	public void onCleanInputClick(View view) {
		et_phone.setText("");
	}

	@OnClick(R.id.btn_swich_visible)
	public void onSwitchVisibleClick(View view) {
		btn_swich_visible.setSelected(!btn_swich_visible.isSelected());
		if (btn_swich_visible.isSelected()) {
			et_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			et_password
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}
	
	void getMyInfoAndSave() {
		DoctorDetailsViewModel doctorDetailsViewModel = new DoctorDetailsViewModel();
		
		doctorDetailsViewModel.fetchDoctorDetails(YDYLUser.currentUser().phoneNumber, 
				new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
			}
			
			@Override
			public void onComplete(Object object) {
				// The doctor is stored only when the reply is a ResponseResult with at least one
				// item, and the first item is used. Errors are ignored, so on failure the user
				// keeps whatever doctor it already had.
				if (object instanceof ResponseResult && ((List<?>) ((ResponseResult<?>) object).items).size() > 0) {
					@SuppressWarnings("unchecked")
					ResponseResult<DoctorModel> responseResult = (ResponseResult<DoctorModel>) object;
					
					DoctorModel doctorModel = (DoctorModel) ((List) responseResult.items).get(0);
					YDYLUser.currentUser().setDoctor(doctorModel);
				}
			}
		});
		
	}
	
	/**
	 * Reads a YDYLUser serialized into the app-private file YDYLUser.dat. Any exception, such as a
	 * missing file or an unreadable object, is logged and produces a new YDYLUser, and a null read
	 * is replaced the same way, so callers always get a non-null user.
	 */
	public static YDYLUser restoreUserObject() {

		FileInputStream fileIn = null;
		ObjectInputStream objIn = null;
		YDYLUser user = null;

		try {

			fileIn = YDYLApp.getInstance().openFileInput("YDYLUser.dat");
			objIn = new ObjectInputStream(fileIn);

			user = (YDYLUser) objIn.readObject();

			if (user == null) {
				user = new YDYLUser();
			}
			return user;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, whether the read succeeded or threw, and each
			// close failure is only logged.
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return new YDYLUser();
	}

	
}
