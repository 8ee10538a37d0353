/*
 * Shows a list of doctors for a consultation inside a plain ListView, and resizes its
 * RelativeLayout parent so every row fits. initIfNot builds the adapter once over the view's own
 * mList. The setters for the applicant flag, consult id and consult code pass their values on to
 * that adapter, so initIfNot must run before any of them or adapter is still null.
 */
package com.melnoren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.adapter.ConsultDoctorAdapter;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultDoctorListView extends ListView {
	protected static final String TAG = "OrdersListView";
	private List<DoctorModel> mList = new ArrayList<DoctorModel>();
	public ConsultDoctorAdapter adapter;
	private boolean isInit = false;
	private boolean isApplicant = true;
	private String consultId;
	private String consultCode;
	private final boolean is_reward;

	public ConsultDoctorListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public ConsultDoctorListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
		this.is_reward = is_reward;
	}
	
	public void setApplicant(boolean isApplicant) {
		this.isApplicant = isApplicant;
		adapter.setApplicant(isApplicant);
	}
	
	/**
	 * Guards init so the adapter is created and attached only once, however often this is called.
	 */
	public void initIfNot() {
		if (!isInit) {
			isInit = true;
			init(getContext());
		}
	}

	public void notifyItems() {
		adapter.notifyDataSetChanged();
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
		adapter.setConsultId(consultId);
	}
	
	public void setConsultCode(String consultCode) {
		this.consultCode = consultCode;
		adapter.setConsultCode(consultCode);
	}
	
	/**
	 * Copies the given list into the same mList object the adapter was built with, instead of
	 * replacing it. It then sets the parent's height to the computed total height of the rows, so
	 * the parent must be a RelativeLayout or the casts fail.
	 */
	public void setDoctorList(List<DoctorModel> list) {
		this.mList.clear();
		this.mList.addAll(list);
		adapter.notifyDataSetChanged();

		// 设置listview的高度
		int height = CommonUtils.calculationItemsHeightForListView(this);
		ViewGroup.LayoutParams params = ((RelativeLayout) getParent())
				.getLayoutParams();
		params.height = height;
		((RelativeLayout) getParent()).setLayoutParams(params);
	}

	public List<DoctorModel> getDoctorList() {
		return mList;
	}

	private void init(Context context) {

		adapter = new ConsultDoctorAdapter(context, mList);
		setAdapter(adapter);
	}

	private void startActivityForSpecialistHome() {
		Intent intent = new Intent(getContext(), DoctorHomeActivity.class);
		getContext().startActivity(intent);
	}
}
