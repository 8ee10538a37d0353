/*
 * Shows the main screen: an information banner, a specialist list and entry buttons for broadcast
 * consultation, one-to-many consultation, quick ordering and the full specialist list. The three
 * action buttons apply the same check: a logged-out user goes to LoginActivity, and a logged-in
 * user whose cached authentication code is not "Y" goes to UserInfoActivity with isAuthentication
 * set. Only an authenticated user reaches the target screen. The root view is inflated once and
 * reused, and the specialist list's setup runs on every onCreateView.
 */
package com.melnoren.ydyl.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLCache;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.ApplyConsultActivity;
import com.melnoren.ydyl.activity.FastOrdersActivity;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.activity.SpecialistActivity;
import com.melnoren.ydyl.dataviews.SpecialistListView;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.UserInfoActivity;
import com.belsaren.ydyl.dataviews.InformationBanner;
import com.belsaren.ydyl.models.InformationModel;

/**
 * 主界面
 * 
 * */
public class YDYLMainViewFragment extends Fragment {
	@ViewInject(R.id.lv_main_specialist)
	private SpecialistListView lv_main_specialist;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	@ViewInject(R.id.infoBanner)
	private InformationBanner<InformationModel> infoBanner;
	
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		LogUtils.d("创建fragmentView");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main, container, false);
			ViewUtils.inject(this, view);
			
			// The banner is set up only at first inflation, unlike the specialist list, which
			// initWidget handles on every call.
			infoBanner.initIfNot();
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		initWidget();

		return view;
	}

	private void initWidget() {

		// The flag is set before initIfNot(null), so it is in place when the list is first set up.
		lv_main_specialist.isAdjustHeight = true;
		lv_main_specialist.initIfNot(null);
	}

	@OnClick(R.id.btn_apply_consult)// 申请会诊
	public void onApplyToConsultClick(View v) {

		if (!YDYLUser.currentUser().isLogin()) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}
		else if (!YDYLCache.getInstance(getActivity()).getAuthentication().equals("Y")){
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("isAuthentication",true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), ApplyConsultActivity.class);
			// Same flow as the multi-consult button; only the consultMode value differs, BROADCAST
			// here and One_To_Many there.
			intent.putExtra("consultMode", GlobalEnum.ConsultMode.BROADCAST.getIntValue());
			intent.putExtra("doctorModel", YDYLUser.currentUser().getDoctor());
			intent.putExtra("isApplicant", true);// 申请方
			getActivity().startActivity(intent);
		}
	}

	@OnClick(R.id.btn_multi_consult)// 申请会诊
	public void onMultiToConsultClick(View v) {
		
		if (!YDYLUser.currentUser().isLogin()) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}
		else if (!YDYLCache.getInstance(getActivity()).getAuthentication().equals("Y")){
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("isAuthentication",true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), ApplyConsultActivity.class);
			intent.putExtra("consultMode", GlobalEnum.ConsultMode.One_To_Many.getIntValue());
			intent.putExtra("doctorModel", YDYLUser.currentUser().getDoctor());
			intent.putExtra("isApplicant", true);// 申请方
			getActivity().startActivity(intent);
		}
	}

	@OnClick(R.id.btn_quick_order)
	public void onQuickToOrderClick(View v) {
		
		if (!YDYLUser.currentUser().isLogin()) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}
		else if (!YDYLCache.getInstance(getActivity()).getAuthentication().equals("Y")){
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("isAuthentication",true);
			startActivity(intent);
		} else {
			// Quick ordering passes no extras, unlike the two consult buttons.
			Intent intent = new Intent(getActivity(), FastOrdersActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@OnClick(R.id.ll_more_specialist)// 更多专家
	public void onMoreSpecialistClick(View v) {
		
		Intent intent = new Intent(getActivity(),SpecialistActivity.class);
		
		Bundle bundle = new Bundle();
		// The mode is passed as its int value and not as the enum itself.
		bundle.putInt("mode", GlobalEnum.SpecialistMode.MORE_SPECIALISTS.getIntValue());
		intent.putExtras(bundle);
		
		getActivity().startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


}
