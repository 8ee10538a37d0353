/*
 * Shows two consult-order lists, one for orders the user placed and one for orders addressed to
 * the user, and lets the user switch between them with a category radio group. A state filter
 * panel and a year/month picker narrow whichever list is visible. The checked category decides
 * which list a filter or date change reaches. The root view is inflated once and reused, while
 * initWidget runs on every onCreateView. mOldUserToken is captured at construction and compared in
 * onResume, so both lists reload when the logged-in user's token changes.
 */
package com.melnoren.ydyl.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.dataviews.ConsultOrderListView;
import com.melnoren.ydyl.libs.wheelview.DateTimePickerUtils;
import com.melnoren.ydyl.utils.CommonUtils;
import com.melnoren.ydyl.utils.ConsultHelper;
import com.melnoren.ydyl.utils.DialogUtils;
import com.melnoren.ydyl.utils.GlobalEnum;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.util.Calendar;

/**
 * 预约界面
 *
 */
public class YDYLConsultOrderViewFragment extends Fragment {
	/**
	 * Orders the user placed; set up with initIfNot(true) and shown only while rb_my_consult is
	 * checked.
	 */
	@ViewInject(R.id.lv_myconsult_orders)
	private ConsultOrderListView lv_myconsult_orders;
	/**
	 * Orders addressed to the user; set up with initIfNot(false) and shown only while
	 * rb_consult_for_me is checked.
	 */
	@ViewInject(R.id.lv_consult_me_orders)
	private ConsultOrderListView lv_consult_me_orders;
	@ViewInject(R.id.btn_order_date)
	private Button btn_order_date;
	@ViewInject(R.id.rl_consult_order_filter)
	private RelativeLayout rl_consult_order_filter;
	@ViewInject(R.id.rl_consult_order_state)
	private RelativeLayout rl_consult_order_state;
	@ViewInject(R.id.btn_order_state)
	private Button btn_order_state;
	@ViewInject(R.id.rg_consult_order_cate)
	private RadioGroup rg_consult_order_cate;
	@ViewInject(R.id.rg_consult_order_state)
	private RadioGroup rg_consult_order_state;
	private View view;
	/**
	 * Set in the constructor and again after each reload, so onResume reloads once per token
	 * change and not on every resume.
	 */
	public String mOldUserToken;// 用于判断用户是否切换
	
	public YDYLConsultOrderViewFragment() {
		mOldUserToken = YDYLUser.currentUser().getToken();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		
		LogUtils.d("创建fragmentView");
		// The inflated view is cached across calls, so injection runs only once and the injected
		// fields stay bound to the same widgets.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_consult_order, container, false);
			ViewUtils.inject(this, view);
		}
		
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		// Runs on every call, cached view included, so each time the view is recreated the date
		// label returns to the current month and the state labels match the checked category.
		initWidget();
		
		return view;
	}
	
	/**
	 * The count itself is not used; notifyDataSetChanged only makes both adapters rebind their
	 * rows. The null check covers calls that arrive before onCreateView has injected the lists.
	 */
	public void receiveUnreadCountChanged(int unreadCount) {
		// 两个listView可能为null(视图尚未创建)
		if (lv_myconsult_orders != null && lv_consult_me_orders != null) {
			lv_myconsult_orders.getAdapter().notifyDataSetChanged();
			lv_consult_me_orders.getAdapter().notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Any other id, such as -1 when nothing is checked, leaves both lists' visibility as it was.
	 */
	private void displayConsultOrderWithCheckedId(int checkedId) {
		if (checkedId == R.id.rb_my_consult) {
			lv_myconsult_orders.setVisibility(View.VISIBLE);
			lv_consult_me_orders.setVisibility(View.GONE);
		}
		else if (checkedId == R.id.rb_consult_for_me) {
			lv_myconsult_orders.setVisibility(View.GONE);
			lv_consult_me_orders.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void initWidget(){
		lv_myconsult_orders.initIfNot(true);
		lv_consult_me_orders.initIfNot(false);
		// Raises the filter layout in its parent's drawing order, so it draws above the lists.
		rl_consult_order_filter.bringToFront();
		displayConsultOrderWithCheckedId(rg_consult_order_cate.getCheckedRadioButtonId());
		
		Calendar mCal = Calendar.getInstance();
		int year = mCal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January (0) becomes 1; the label has no zero padding,
		// giving year.9, not year.09.
		int month = mCal.get(Calendar.MONTH) + 1;
		btn_order_date.setText(year + "." + month);
		
		updateOrderStateList();
		
	}

	/**
	 * Reverses displayConsultStateSpinnerView: re-enables the lists and clears the button's
	 * selected state, so the next tap on btn_order_state opens the panel again.
	 */
	private void closeConsultStateSpinnerView() {
		lv_myconsult_orders.setEnabled(true);
		lv_consult_me_orders.setEnabled(true);
		
		btn_order_state.setSelected(false);
		rl_consult_order_state.setVisibility(View.GONE);
		LogUtils.d("colseFilterView");
	}

	/**
	 * The lists are disabled while the state panel is open and are enabled again only by
	 * closeConsultStateSpinnerView.
	 */
	private void displayConsultStateSpinnerView() {
		lv_myconsult_orders.setEnabled(false);
		lv_consult_me_orders.setEnabled(false);
		
		rl_consult_order_state.setVisibility(View.VISIBLE);
		int stateIndex = 0;
		int consultCateId = rg_consult_order_cate.getCheckedRadioButtonId();
		if (consultCateId == R.id.rb_my_consult) {
			stateIndex = lv_myconsult_orders.getDoctorState().getIntValue() - 1;
		}
		else if (consultCateId == R.id.rb_consult_for_me) {
			stateIndex = lv_consult_me_orders.getDoctorState().getIntValue() - 1;
		}
		
		LogUtils.d("displayFilterView");
	}

	private void updateOrderStateList() {
		int consultCateId = rg_consult_order_cate.getCheckedRadioButtonId();
		// The my-consult labels are the default, so they are used when no category is checked.
		String stateNames[] = getResources().getStringArray(R.array.myconsult_order_states);
			
		if (consultCateId == R.id.rb_my_consult) {
			stateNames = getResources().getStringArray(R.array.myconsult_order_states);
		}
		else if (consultCateId == R.id.rb_consult_for_me) {
			stateNames = getResources().getStringArray(R.array.consult_me_order_states);
		}
		
		// The i-th state button gets the i-th label, so the chosen array needs at least as many
		// entries as rg_consult_order_state has children.
		for (int i = 0; i < rg_consult_order_state.getChildCount(); i++) {
			RadioButton stateButton = (RadioButton) rg_consult_order_state.getChildAt(i);
			stateButton.setText(stateNames[i]);
		}
	}
	
	/**
	 * Changing category swaps the visible list and relabels the state buttons with that category's
	 * label set.
	 */
	@OnRadioGroupCheckedChange(R.id.rg_consult_order_cate)
	public void onRgConsultOrderCheckedChangeClick(RadioGroup group,int checkedId) {
		CommonUtils.commonHandleRadioGroupChildState(group);
		
		int checkedButtonId = group.getCheckedRadioButtonId();
		
		displayConsultOrderWithCheckedId(checkedId);
		updateOrderStateList();
		RadioButton stateButton = group.findViewById(checkedButtonId);
	}
	
	@OnRadioGroupCheckedChange(R.id.rg_consult_order_state)
	public void onRgConsultOrderStateCheckedChangeClick(RadioGroup group,int checkedId) {
		CommonUtils.commonHandleRadioGroupChildState(group);
		
		int doctorStateButtonId = group.getCheckedRadioButtonId();
		// When the group reports ConsultHelper.NotFound there is no button to read, so nothing
		// reloads and the panel stays open.
		if (doctorStateButtonId == ConsultHelper.NotFound) {
			return;
		}
		
		RadioButton doctorStateButton = group.findViewById(doctorStateButtonId);
		int consultCateId = rg_consult_order_cate.getCheckedRadioButtonId();
		
		// The true/false flag picks the label set and matches the array each category uses in
		// updateOrderStateList.
		if (consultCateId == R.id.rb_my_consult) {
			GlobalEnum.DoctorState doctorState = GlobalEnum.DoctorState.getModeForStringValue(true,
					doctorStateButton.getText().toString());
			lv_myconsult_orders.updateDateForModeState(doctorState);
		}
		else if (consultCateId == R.id.rb_consult_for_me) {
			GlobalEnum.DoctorState doctorState = GlobalEnum.DoctorState.getModeForStringValue(false, 
					doctorStateButton.getText().toString());
			lv_consult_me_orders.updateDateForModeState(doctorState);
		}
		
		// Closed only after a state was applied.
		closeConsultStateSpinnerView();
	}
	
	/**
	 * A tap on the panel area itself, outside the state buttons, closes it, but only while it is
	 * showing.
	 */
	@OnClick(R.id.rl_consult_order_state)
	public void onConsultOrderStateClick(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			closeConsultStateSpinnerView();
		}
	}
	@OnClick(R.id.btn_order_state)
	public void onOrderStateClick(View v) {
		// Flips the selected flag first, then opens or closes the panel to match the new value.
		v.setSelected(!v.isSelected());
		if (v.isSelected()) {
			displayConsultStateSpinnerView();
		}
		else {
			closeConsultStateSpinnerView();
		}
	}
	
	@OnClick(R.id.btn_order_date)
	public void onOrderDateClick(View v) {
		// The picker always opens on the current year and month, not on the value shown in
		// btn_order_date.
		Calendar mCal = Calendar.getInstance();
		int year = mCal.get(Calendar.YEAR);
		int month = mCal.get(Calendar.MONTH) + 1;
		
		String date[] = new String[2];
		date[0] = String.valueOf(year);
		date[1] = String.valueOf(month);
		
		// The picker is given the same Bundle and stores the choice under "year" and "month",
		// which onSureClick reads back; it is final so the anonymous listener can use it.
		final Bundle b = new Bundle();
		DateTimePickerUtils.showDateTimePicker(getActivity(), date, 
				new DialogUtils.DialogButtonListener() {
			@Override
			public void onSureClick() {
				String pickerYear = b.getString("year");
				String pickerMonth = b.getString("month");
				btn_order_date.setText(pickerYear + "." + pickerMonth);
				// Only the list of the checked category gets the new month, while the label
				// changes for both, so the other list keeps its previous month.
				int currentIndex = rg_consult_order_cate.getCheckedRadioButtonId();
				if (currentIndex == R.id.rb_my_consult) {
					lv_myconsult_orders.setYearAndMonth(pickerYear, pickerMonth);
				}
				else if (currentIndex == R.id.rb_consult_for_me) {
					lv_consult_me_orders.setYearAndMonth(pickerYear, pickerMonth);
				}
			}
			
			@Override
			public void onCancelClick() { }
		}, b);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The login prompt appears on every resume while logged out; "取消" just closes it.
		if (!YDYLUser.currentUser().isLogin()) {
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
		// 是否切换用户
		else if (!TextUtils.equals(mOldUserToken, YDYLUser.currentUser().getToken())) {
			// Each list reloads with its current state filter for the new user.
			lv_myconsult_orders.updateDateForModeState(lv_myconsult_orders.getDoctorState());
			lv_consult_me_orders.updateDateForModeState(lv_consult_me_orders.getDoctorState());
			mOldUserToken = YDYLUser.currentUser().getToken();
			
		}
	}
	
}
