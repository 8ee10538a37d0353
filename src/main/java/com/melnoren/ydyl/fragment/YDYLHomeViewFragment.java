/*
 * Shows the logged-in doctor's profile in a personal-center screen: name with department, fan
 * count, consult count, good-rating rate, head photo and an authentication badge. On each resume
 * it uses the DoctorModel cached on YDYLUser, or fetches it by phone number behind a progress
 * dialog, stores it on the user, and then fills the widgets. When logged out it offers a login
 * dialog instead. The remaining click handlers each start one activity, and the options menu adds
 * a settings entry.
 */
package com.melnoren.ydyl.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.customviews.CircleImageView;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.melnoren.ydyl.viewmodels.DoctorDetailsViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.FinanceActivity;
import com.belsaren.ydyl.JoinDoctorActivity;
import com.belsaren.ydyl.JoinVipActivity;
import com.belsaren.ydyl.MyExpertActivity;
import com.belsaren.ydyl.MyPatientActivity;
import com.belsaren.ydyl.OrderListActivity;
import com.belsaren.ydyl.ScoreListActivity;
import com.belsaren.ydyl.UserSettingActivity;

import java.util.List;

/**
 * 个人中心
 * */
public class YDYLHomeViewFragment extends Fragment {
	@ViewInject(R.id.doctorHeadPhoto)
	CircleImageView doctorHeadPhoto;//头像
	@ViewInject(R.id.doctorNameTextView)
	TextView doctorNameTextView;//姓名
	@ViewInject(R.id.fannumberTextView)
	TextView fannumberTextView;
	@ViewInject(R.id.consultecountTextView)
	TextView consultecountTextView;//我的咨询
	@ViewInject(R.id.goodflatrateTextView)
	TextView goodflatrateTextView;//好评率
	/**
	 * Shows one of three badges chosen in showWidgets from the authentication code.
	 */
	@ViewInject(R.id.authenticationImageView)
	ImageView authenticationImageView;

	/**
	 * Made anew for each fetch and dismissed in both callbacks, so it closes whether the request
	 * succeeds or fails.
	 */
	ProgressDialog progressDialog;

	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LogUtils.d("创建fragmentView");
		// Without this the framework does not call onCreateOptionsMenu(Menu, MenuInflater) for
		// this fragment.
		setHasOptionsMenu(true);//使能options_menu
		// The inflated view is cached, so injection runs once and later calls reuse the same
		// widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_user, container, false);
			ViewUtils.inject(this, view);
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
			
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (YDYLUser.currentUser().isLogin()) {
			DoctorModel doctorModel = YDYLUser.currentUser().getDoctor();
			// Fetches only while no doctor is cached; after setDoctor, later resumes fill the
			// widgets without a request.
			if (doctorModel == null) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("正在请求，请稍后...");
				progressDialog.show();

				DoctorDetailsViewModel doctorDetailsViewModel = new DoctorDetailsViewModel();
				doctorDetailsViewModel.fetchDoctorDetails(YDYLUser.currentUser().phoneNumber, new HttpInterface.HTTPCallBack(){
					@Override
					public void onError(String errorMessage) {
						// The doctor stays unset, so the next resume tries the fetch again.
						progressDialog.dismiss();
					}
					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(Object responseObject) {
						progressDialog.dismiss();
						// Needs a ResponseResult with a non-empty items list; an empty list leaves
						// the widgets unfilled and the doctor unset, so the next resume fetches
						// again.
						if(responseObject instanceof ResponseResult<?> && ((List<?>) ((ResponseResult<?>) responseObject).items).size() > 0){
							ResponseResult<DoctorModel> response = (ResponseResult<DoctorModel>) responseObject;
							// items is a list whose first element is this user's doctor record.
							DoctorModel doctorModel = (DoctorModel) ((List<?>) response.items).get(0);

							YDYLUser.currentUser().setDoctor(doctorModel);
							showWidgets();
						}
					}
				});
			}
			else {
				showWidgets();
			}
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("是否马上登录");
			builder.setNeutralButton("取消", null);
			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Reads the doctor from YDYLUser instead of taking a parameter, so setDoctor must come first;
	 * both callers in onResume keep that order.
	 */
	void showWidgets() {
		DoctorModel doctorModel = YDYLUser.currentUser().getDoctor();
		
		doctorNameTextView.setText(doctorModel.doctor_name + "  " + doctorModel.doctor_department);
		fannumberTextView.setText(doctorModel.fannumber);
		consultecountTextView.setText(doctorModel.consultecount);
		
		// "0" is shown as is, while any other value gets a percent sign, so "95" shows as 95%.
		if (doctorModel.goodflatrate.equals("0")) {
			goodflatrateTextView.setText(doctorModel.goodflatrate);
		}
		else {
			goodflatrateTextView.setText(doctorModel.goodflatrate + "%");
		}
		XUtilsImageLoader.getBitmapUtils().displayForDoctor(doctorHeadPhoto, doctorModel.doctor_headphoto);
		// "Y", "N" and "A" each map to a badge; the constant-first equals lets a null code fall
		// through, and any other code leaves the image unchanged.
		if ("Y".equals(doctorModel.getAuthentication())) {
			authenticationImageView.setImageResource(R.drawable.icon_yirenzheng);
		}
		else if ("N".equals(doctorModel.getAuthentication())) {
			//未认证
			authenticationImageView.setImageResource(R.drawable.icon_weirenzheng);

		}else if ("A".equals(doctorModel.getAuthentication())){
			//申请中
			authenticationImageView.setImageResource(R.drawable.icon_shenqingzhong);
		}
	}
	
	@OnClick(R.id.slightTagLayout)
	void showScorePageBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), ScoreListActivity.class);
		startActivity(intent);
	}

	
	@OnClick(R.id.rl_user_order)
	void showOrderPageBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), OrderListActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_user_wallet)
	void showFinancePageBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), FinanceActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_user_energy)
	void showPatientPageBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), MyPatientActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_user_study)
	void showExpertPageBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), MyExpertActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_user_sugest)
	void joinDoctorBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), JoinDoctorActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_user_committee)
	void joinCommitteeBtnOnClick(View v) {
		// Same screen as the join-doctor row; the joinCommittee extra set to true is the only
		// difference.
		Intent intent = new Intent(getActivity(), JoinDoctorActivity.class);
		intent.putExtra("joinCommittee", true);
		startActivity(intent);
	}
	@OnClick(R.id.jionVIPLayout)
	void joinVipBtnBtnOnClick(View v) {
		Intent intent = new Intent(getActivity(), JoinVipActivity.class);
		startActivity(intent);
	}



	//实现选项菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.user_set_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Only the settings item is handled here; any other item goes to the superclass.
		if(item.getItemId() == R.id.user_setting){
			startActivity(new Intent(getActivity(), UserSettingActivity.class));
		}else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Called by the framework because setHasOptionsMenu(true) is set in onCreateView.
		inflater.inflate(R.menu.user_set_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
}
