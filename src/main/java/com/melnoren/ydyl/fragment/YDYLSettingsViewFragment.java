/*
 * Settings screen for a doctor with two switches, consultation and push messages, whose state
 * comes from the doctor record cached on YDYLUser.currentUser(). Each time the fragment resumes,
 * it first requires the authentication flag in YDYLCache to be "Y". If so, loadUserInfo either
 * renders both switches from the cached doctor or fetches the doctor, caches it and calls itself
 * again. When the user taps a switch, the new Y or N value goes through UserSettingViewModel under
 * a progress dialog: success writes it into the cached doctor and relabels the switch, and failure
 * flips the switch back. The inflated view is kept across onCreateView calls, so injection and
 * listener setup run once.
 */
package com.melnoren.ydyl.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.DoctorScheduleActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.ToastUtils;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.AuthenticationActivity;
import com.belsaren.ydyl.SettingPriceActivity;
import com.belsaren.ydyl.viewmodels.UserSettingViewModel;

import java.util.List;

public class YDYLSettingsViewFragment extends Fragment implements
	CompoundButton.OnCheckedChangeListener
{
	@ViewInject(R.id.consultToggleButton)
	private ToggleButton consultToggleButton;
	@ViewInject(R.id.pushMsgToggleButton)
	private ToggleButton pushMsgToggleButton;

	@ViewInject(R.id.consultToggleButtonTitle)
	private TextView consultToggleButtonTitle;
	@ViewInject(R.id.pushMsgToggleButtonTitle)
	private TextView pushMsgToggleButtonTitle;

	
	@ViewInject(R.id.settingPriceBtn)
	RelativeLayout settingPriceBtn;
	@ViewInject(R.id.calendarBtn)
	RelativeLayout calendarBtn;
	@ViewInject(R.id.consultBtn)
	RelativeLayout consultBtn;
	
	/**
	 * Created lazily in onCreateView and kept for the fragment's life; both switch requests go
	 * through it.
	 */
	UserSettingViewModel model;
	/**
	 * Each request assigns a new dialog here, and its callbacks dismiss whatever dialog the field
	 * holds when they run.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Cached root view, reused when the fragment's view is recreated, so inflation and injection
	 * happen only once.
	 */
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		LogUtils.d("创建fragmentView");
		// The order matters: the listeners need the injected buttons, and initWidget needs
		// calendarBtn and the other injected rows.
		if (view == null)
		{
			view =  inflater.inflate(R.layout.fragment_setting, container, false);
			ViewUtils.inject(this, view);
			consultToggleButton.setOnCheckedChangeListener(this);
			pushMsgToggleButton.setOnCheckedChangeListener(this);
			initWidget();
		}

		// 缓存的view需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		
		if(model == null)
			model = new UserSettingViewModel();
		return view;
	}
	
	void initWidget()
	{
		DoctorModel doctorModel =YDYLUser.currentUser().getDoctor();
		// Runs again once loadUserInfo has fetched a doctor that was not cached.
		if (doctorModel == null) {
			return;
		}
		String hospital_type=doctorModel.getHospital_type();
		// The three entries are hidden when hospital_type is null or equals "N"; any other value,
		// an empty string included, leaves them visible, and nothing here makes them visible
		// again.
		if(hospital_type==null || (doctorModel.getHospital_type()!=null&&doctorModel.getHospital_type().equals("N"))){
			calendarBtn.setVisibility(View.GONE);
			settingPriceBtn.setVisibility(View.GONE);
			consultBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume()
	{	
		super.onResume();
		//排除没有认证的情况
		if(!YDYLCache.getInstance(getActivity()).getAuthentication().equals("Y")){
			// The cached flag counts as authenticated only when it equals "Y". Otherwise the
			// settings are not loaded, and the next resume repeats this check.
			startActivity(new Intent(getActivity(), AuthenticationActivity.class));
		}else
		{
			loadUserInfo();
		}
		
	}

	@OnClick(R.id.settingPriceBtn)
	private void settingPriceBtnOnClick(View v){
		startActivity(new Intent(getActivity(), SettingPriceActivity.class));
	}
	@OnClick(R.id.calendarBtn)
	private void calendarBtnOnClick(View v)
	{
		startActivity(new Intent(getActivity(), DoctorScheduleActivity.class));
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Reacts only while the view reports being pressed, so setChecked calls from loadUserInfo
		// or from the rollback in onError update the button without sending another request.
		if (buttonView.isPressed())
		{
			// Any other button reaching this listener is treated as the push switch; only the two
			// toggles register it.
			if (buttonView.getId() == R.id.consultToggleButton)
			{
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.show();
				// Checked maps to "Y" and unchecked to "N", and the same string is stored in the
				// cached doctor on success.
				final String consultswitch = isChecked ? "Y" : "N";
				model.modifyConsultSwitch(YDYLUser.currentUser().getPhoneNumber(),
						consultswitch, new HttpInterface.HTTPCallBack()
						{

							@Override
							public void onError(String error)
							{
								progressDialog.dismiss();
								ToastUtils.show(getActivity(),
										error.toString());
								// Not saved, so the switch goes back.
								consultToggleButton.setChecked(!isChecked);
							}

							@Override
							public void onComplete(Object obj)
							{
								progressDialog.dismiss();
								ToastUtils.show(getActivity(),
										obj.toString());
								// Writing the confirmed value into the cached doctor lets later
								// loadUserInfo calls render it without refetching.
								DoctorModel doctorModel=YDYLUser.currentUser().getDoctor();
								doctorModel.setConsultswitch(consultswitch);
								YDYLUser.currentUser().setDoctor(doctorModel);
								
								// Label and color follow the new state, matching what loadUserInfo
								// shows for the same value.
								if (isChecked)
								{
									consultToggleButtonTitle
									.setText("已开启");
									consultToggleButtonTitle
										.setTextColor(getResources().getColor(R.color.ios_toggle_select));
								}else {
									consultToggleButtonTitle
										.setText("已关闭");
									consultToggleButtonTitle
										.setTextColor(getResources().getColor(R.color.gray));
								}
								
							}

						});
			}else
			{
				// Same flow as the consultation branch, applied to the push-message switch through
				// modifyPushSwitch.
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.show();
				final String pushSwitch = isChecked ? "Y" : "N";
				model.modifyPushSwitch(YDYLUser.currentUser().getPhoneNumber(),
						pushSwitch, new HttpInterface.HTTPCallBack()
						{

							@Override
							public void onError(String error)
							{
								progressDialog.dismiss();
								ToastUtils.show(getActivity(),
										error.toString());
								// Not saved, so the switch goes back.
								pushMsgToggleButton.setChecked(!isChecked);
							}

							@Override
							public void onComplete(Object obj)
							{
								progressDialog.dismiss();
								ToastUtils.show(getActivity(),
										obj.toString());
								DoctorModel doctorModel=YDYLUser.currentUser().getDoctor();
								doctorModel.setPushswitch(pushSwitch);
								YDYLUser.currentUser().setDoctor(doctorModel);
								
								if (isChecked)
								{
									pushMsgToggleButtonTitle
									.setText("已开启");
									pushMsgToggleButtonTitle
										.setTextColor(getResources().getColor(R.color.ios_toggle_select));
								}else {
									pushMsgToggleButtonTitle
										.setText("已关闭");
									pushMsgToggleButtonTitle
										.setTextColor(getResources().getColor(R.color.gray));
								}
							}

						});
				
			}
		}
	}
	
	/**
	 * Requires a logged-in user. With no cached doctor, it fetches the details by phone number; on
	 * a non-empty result it caches the first doctor, re-runs initWidget (which returned early
	 * before) and recurses, and the second call finds the doctor cached and renders both switches.
	 * An empty result or an error only closes the dialog.
	 */
	void loadUserInfo(){
		if (YDYLUser.currentUser().isLogin())
		{
			DoctorModel user = YDYLUser.currentUser().getDoctor();
			if (user == null)
			{
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("正在请求，请稍后...");
				progressDialog.show();
				DoctorDetailsViewModel viewModel = new DoctorDetailsViewModel();
				viewModel.fetchDoctorDetails(
						YDYLUser.currentUser().phoneNumber, new HttpInterface.HTTPCallBack()
						{

							@Override
							public void onError(String error)
							{
								progressDialog.dismiss();
							}

							@Override
							public void onComplete(Object obj)
							{
								progressDialog.dismiss();
								// obj is expected to be the ResponseResult filled by YDYLResponse;
								// its items must be a List, and only the first doctor is used.
								if (obj instanceof ResponseResult && ((List<?>) ((ResponseResult<?>) obj).items).size() > 0)
								{
									ResponseResult<DoctorModel> responseResult = (ResponseResult<DoctorModel>) obj;
									final List<DoctorModel> doctorModelList = (List<DoctorModel>) responseResult.items;
									DoctorModel doctorModel = doctorModelList
											.get(0);
									YDYLUser.currentUser().setDoctor(doctorModel);
									initWidget();
									
									//滑块状态
									if (doctorModel.getConsultswitch().equals("Y"))
									{
										consultToggleButton.setChecked(true);
										consultToggleButtonTitle
												.setText("已开启");
										consultToggleButtonTitle
											.setTextColor(getResources().getColor(R.color.ios_toggle_select));
									}else {
										consultToggleButton.setChecked(false);
										consultToggleButtonTitle
											.setText("已关闭");
										consultToggleButtonTitle
											.setTextColor(getResources().getColor(R.color.gray));
									}
									// The doctor is cached now, so this shows the push switch as well.
									loadUserInfo();
								}
							}
						});
			}else{
				// Reached directly when the doctor was cached, or through the recursive call after
				// a fetch. Any switch value other than "Y" renders as off.
				DoctorModel doctorModel=YDYLUser.currentUser().getDoctor();
				//滑块状态
				if (doctorModel.getConsultswitch().equals("Y"))
				{
					consultToggleButton.setChecked(true);
					consultToggleButtonTitle
							.setText("已开启");
					consultToggleButtonTitle
						.setTextColor(getResources().getColor(R.color.ios_toggle_select));
				}else {
					consultToggleButton.setChecked(false);
					consultToggleButtonTitle
						.setText("已关闭");
					consultToggleButtonTitle
						.setTextColor(getResources().getColor(R.color.gray));
				}
				//推送开关
				if (doctorModel.getPushswitch().equals("Y")){
					pushMsgToggleButton.setChecked(true);
					pushMsgToggleButtonTitle.setText("已开启");
					pushMsgToggleButtonTitle.setTextColor(getResources().getColor(R.color.ios_toggle_select));
				}else {
					pushMsgToggleButton.setChecked(false);
					pushMsgToggleButtonTitle.setText("已关闭");
					pushMsgToggleButtonTitle.setTextColor(getResources().getColor(R.color.gray));
				}
				
			}
		}else
		{
			ToastUtils.show(getActivity(), "未登录");
		}
	}
	
}
