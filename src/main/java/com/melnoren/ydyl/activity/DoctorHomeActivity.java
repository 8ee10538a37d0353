/*
 * Shows one doctor's profile, starting from the DoctorModel passed in the intent and refreshing it
 * from the server by the doctor's mobile number. The passed model is drawn at once in onCreate.
 * When the lookup returns a non-empty list, its first entry replaces the model and sets the follow
 * flag, and the page is redrawn. The options menu holds a follow toggle whose title tracks
 * isFollow; the menu and the lookup can finish in either order, so both call updateFollowState.
 * Buttons open the schedule, or start a consultation after login and identity checks.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLApp;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.customviews.CircleImageView;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.UserInfoActivity;

import java.util.List;

public class DoctorHomeActivity extends BaseActivity {



	@ViewInject(R.id.cricle_doctor_avatar)
	private CircleImageView cricle_doctor_avatar;
	@ViewInject(R.id.tv_doctor_name)
	private TextView tv_doctor_name;
	@ViewInject(R.id.tv_doctor_department)
	private TextView tv_doctor_department;
	@ViewInject(R.id.tv_doctor_job_hospital)
	private TextView tv_doctor_job_hospital;
	@ViewInject(R.id.tv_doctor_good_rate)
	private TextView tv_doctor_good_rate;
	@ViewInject(R.id.tv_doctor_consult_number)
	private TextView tv_doctor_consult_number;
	@ViewInject(R.id.tv_doctor_fans_number)
	private TextView tv_doctor_fans_number;
	@ViewInject(R.id.tv_doctor_brief)
	private TextView tv_doctor_brief;
	@ViewInject(R.id.tv_doctor_skill)
	private TextView tv_doctor_skill;
	@ViewInject(R.id.tv_notice)
	private TextView tv_notice;
	@ViewInject(R.id.tv_diagnosis_price)
	private TextView tv_diagnosis_price;
	@ViewInject(R.id.tv_treatment_price)
	private TextView tv_treatment_price;
	@ViewInject(R.id.btn_goto_consult)
	private Button btn_goto_consult;
	

	private DoctorModel doctor;
	/**
	 * Derived by comparing the doctor's follow field with YDYLApp.STRUE; flipped locally when the
	 * menu item is tapped.
	 */
	private boolean isFollow;
	
	private DoctorDetailsViewModel viewModel;
	/**
	 * Null until onCreateOptionsMenu runs; updateFollowState skips the title while it is null.
	 */
	private MenuItem followItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_home);
		ViewUtils.inject(this);
		initData();
		initWidget();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_specialist_home, menu);
		// followItem stays null until the menu exists, so the state known by then is shown here.
		followItem = menu.findItem(R.id.action_doctor_home);
		updateFollowState();
		return true;
	}
	
	private void initData() {
		viewModel = new DoctorDetailsViewModel();
		
		// The intent must carry a "doctor" parcelable. Its mobile number keys the lookup, and its
		// fields fill the page until the lookup returns.
		doctor = getIntent().getParcelableExtra("doctor");
		viewModel.fetchDoctorDetails(doctor.getDoctor_mobile(), new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				if (object instanceof ResponseResult) {
					@SuppressWarnings("unchecked")
					ResponseResult<List<DoctorModel>> result = (ResponseResult<List<DoctorModel>>) object;
					
					// An empty result list keeps the passed-in model and the follow flag as they
					// were.
					if (result.items.size() > 0) {
						doctor = result.items.get(0);
						// For example, a follow value equal to YDYLApp.STRUE gives isFollow true,
						// and the menu then shows the cancel_follow title.
						isFollow = TextUtils.equals(doctor.follow , YDYLApp.STRUE);
						updateFollowState();
						
						initWidget();
					}
				}
			}
		});
		
		
	}
	
	private void updateFollowState() {
		if (followItem != null) {
			if (isFollow) {
				followItem.setTitle(getString(R.string.cancel_follow));
			} else {
				followItem.setTitle(getString(R.string.add_follow));
			}
		}
		
	}
	
	private void initWidget() {
		// Reads every field from doctor, which is the passed model on the first call and the
		// fetched one on the second.
		XUtilsImageLoader.getBitmapUtils().displayForDoctor(cricle_doctor_avatar, doctor.doctor_headphoto);
		tv_doctor_name.setText(doctor.doctor_name);
		tv_doctor_department.setText(doctor.doctor_department + "|" + doctor.doctor_qualifications);
		tv_doctor_job_hospital.setText(doctor.doctor_hospital);
		// Each count sits above its label; for example, a goodflatrate value of 98% shows "98%"
		// with "好评率" on the next line.
		tv_doctor_good_rate.setText(doctor.goodflatrate + "\n" + "好评率");
		tv_doctor_consult_number.setText(doctor.consultecount + "\n" + "咨询量");
		tv_doctor_fans_number.setText(doctor.fannumber + "\n" + "粉丝");
		tv_doctor_brief.setText(doctor.doctor_brief);
		tv_doctor_skill.setText(doctor.doctor_goodat);
		tv_notice.setText(doctor.getDoctorschedule());
		tv_diagnosis_price.setText("诊断价" + doctor.doctor_diagnosis_price + "元/次");
		tv_treatment_price.setText("治疗价" + doctor.doctor_treatment_price + "元/次");
		
		// 如果是自己,禁用按钮
		if (TextUtils.equals(doctor.getDoctor_mobile(), YDYLUser.currentUser().getPhoneNumber())) {
			// The button is off when the doctor's mobile equals the signed-in user's phone number,
			// so a doctor cannot consult themselves.
			btn_goto_consult.setEnabled(false);
		} else {
			btn_goto_consult.setEnabled(true);
		}
	}
	
	/**
	 * 查看医生日程
	 * @param v
	 */
	@OnClick(R.id.btn_doctor_schedule)
	public void onDoctorScheduleClick(View v) {

		Intent intent = new Intent(DoctorHomeActivity.this, DoctorScheduleActivity.class);

		// isView is true for another doctor's schedule and false for one's own.
		intent.putExtra("isView", !TextUtils.equals(doctor.getDoctor_mobile(), YDYLUser.currentUser().getPhoneNumber()));
		intent.putExtra("targetPhone", doctor.getDoctor_mobile());
		startActivity(intent);
	}

	/**
	 * 发起咨询
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_goto_consult)
	public void onGotoConsult(View v) {
		// 预约医生首先要求登录并进行身份认证
		if (!YDYLUser.currentUser().isLogin()) {
			// Checked in order: not logged in opens login. A cached authentication flag other than
			// "Y" opens UserInfoActivity in authentication mode. Only after both checks pass is
			// ApplyConsultActivity opened with this doctor and the one-to-one consult mode as an
			// int.
			startLoginActivity();
		}else if (!YDYLCache.getInstance(this).getAuthentication().equals("Y")) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("isAuthentication", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ApplyConsultActivity.class);
			intent.putExtra("doctorModel", doctor);
			intent.putExtra("consultMode", GlobalEnum.ConsultMode.One_To_One.getIntValue());
			
			startActivity(intent);
        }
	}
	
	/**
	 * Used for both follow and unfollow requests; it only shows a toast with the server's reply or
	 * error and does not touch isFollow.
	 */
	class FollowHttpCallBack implements HttpInterface.HTTPCallBack {

		@Override
		public void onComplete(Object object) {
			CCProgressHUD.showTextToast(object.toString());
		}

		@Override
		public void onError(String error) {
			CCProgressHUD.showTextToast(error);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes straight to the base class.
			return super.onOptionsItemSelected(item);
		case R.id.action_doctor_home:
			// 关注或取消关注
			if (!isFollow) {
				// The flag and the model's follow field change before the request is sent, and the
				// title updates at once; a failed request shows an error toast but the new state
				// stays in place.
				isFollow = true;
				doctor.follow = YDYLApp.STRUE;
				viewModel.addFollowDoctor(doctor.doctor_mobile, new FollowHttpCallBack());
			} else {
				isFollow = false;
				doctor.follow = YDYLApp.SFALSE;
				viewModel.cancelFollowDoctor(doctor.doctor_mobile, new FollowHttpCallBack());
			}
			
			updateFollowState();
			break;

		default:
			break;
		}
		// Every other case, including the follow toggle, also reaches the base class.
		return super.onOptionsItemSelected(item);
	}
}
