/*
 * Lists doctors, optionally with a checkbox per row for multiple choice and a distance line, and
 * tracks which doctors are checked. Checks live in checkedList and are matched to rows by
 * doctor_mobile rather than by position or object identity, so they survive list reloads.
 * addCheckedCount asks for the first rows to be checked, and the overridden notifyDataSetChanged
 * applies that request once rows exist. A click on a checkbox toggles its doctor in checkedList,
 * and each bind sets the box from that list.
 */
package com.melnoren.ydyl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class YDYLSpecialistAdapter extends BaseAdapter {

	public List<DoctorModel> mList = new ArrayList<DoctorModel>();
	private Context mContext;
	private Resources re;
	/**
	 * The checked doctors, kept across reloadData and refreshes, so a search or a filter leaves
	 * each tick on its doctor.
	 */
	private List<DoctorModel> checkedList = new ArrayList<DoctorModel>();
	/**
	 * Number of leading rows still waiting to be checked; it is reset to zero once applied to a
	 * non-empty list.
	 */
	private int firstRowsToCheck;
	private boolean isMultichoice;// 是否可以多选
	private boolean isDisplayLocation;// 是否显示坐标信息

	public YDYLSpecialistAdapter(Context activity, List<DoctorModel> list,
			boolean isMultichoice, boolean isDisplayLocation) {
		this.mContext = activity;
		// Kept by reference; the caller's list is not copied.
		this.mList = list;
		this.isMultichoice = isMultichoice;
		this.isDisplayLocation = isDisplayLocation;
		this.re = this.mContext.getResources();
	}
	
	/**
	 * 添加选中项,从0开始 
	 * addCheckedCount(1)只添加了mList的第一个
	 */
	public void addCheckedCount(int count){
		// For example, count 3 marks the doctors in rows 0, 1 and 2, once they have loaded.
		firstRowsToCheck = count;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Example: with firstRowsToCheck 3 and only two rows, rows 0 and 1 are added unless
		// already checked, and then the count is cleared, so a third row loaded later is never
		// added.
		for (int i = 0; i < firstRowsToCheck && i < mList.size(); i++) {
			if (indexOfChecked(mList.get(i)) < 0) {
				checkedList.add(mList.get(i));
			}
		}
		// An empty list keeps the request pending, so a later reloadData with rows can still apply
		// it.
		if (!mList.isEmpty()) {
			firstRowsToCheck = 0;
		}
		super.notifyDataSetChanged();
	}

	private int indexOfChecked(DoctorModel doctor) {
		for (int i = 0; i < checkedList.size(); i++) {
			// TextUtils.equals treats two null numbers as equal, so doctors without a mobile
			// number all count as the same doctor.
			if (TextUtils.equals(checkedList.get(i).doctor_mobile, doctor.doctor_mobile)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 返回全部选中的医生对象
	 */
	public List<DoctorModel> getCheckedDoctors(){
		// The result follows the order in which doctors were checked, not the list order.
		return new ArrayList<DoctorModel>(checkedList);
	}

	/**
	 * Goes through the overridden notifyDataSetChanged, so a pending addCheckedCount request
	 * applies to the new rows.
	 */
	public void reloadData(List<DoctorModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DoctorModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the view is bound, so position must be within mList.
		final DoctorModel itemModel = getItem(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.listview_specialist_item, null);
			ViewUtils.inject(holder, convertView);
			holder.setViewListener();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.position = position;

		// Set the new content in the target item view.

		holder.setItemText(itemModel);

		holder.reuseView();
		return convertView;
	}

	private class Holder {

		@ViewInject(R.id.cb_specialist)
		private CheckBox cb_specialist;

		@ViewInject(R.id.custom_circle_iv_doctor_avatar)
		private ImageView iv_doctor_avatar;

		@ViewInject(R.id.tv_doctor)
		private TextView tv_doctor;

		@ViewInject(R.id.tv_department)
		private TextView tv_department;

		@ViewInject(R.id.tv_job_title)
		private TextView tv_job_title;

		@ViewInject(R.id.tv_location)
		private TextView tv_location;

		@ViewInject(R.id.tv_hospital)
		private TextView tv_hospital;

		@ViewInject(R.id.tv_doctor_desc)
		private TextView tv_doctor_desc;

		private int position;

		private void setViewListener() {
			cb_specialist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the holder's position at click time, so the toggle applies to the
					// doctor the recycled view currently shows, found by mobile number.
					int checkedIndex = indexOfChecked(getItem(position));
					if (checkedIndex >= 0) {
						checkedList.remove(checkedIndex);
					} else {
						checkedList.add(getItem(position));
					}
				}
			});
		}

		private void reuseView() {
			// Both visibilities are set on every bind, so a recycled view always matches the flags
			// given at construction.
			if (isMultichoice) {
				cb_specialist.setVisibility(View.VISIBLE);
			} else {
				cb_specialist.setVisibility(View.GONE);
			}
			if (isDisplayLocation) {
				tv_location.setVisibility(View.VISIBLE);
			} else {
				tv_location.setVisibility(View.GONE);
			}

			// Set on every bind, because a recycled view may still show the previous row's check.
			cb_specialist.setChecked(indexOfChecked(getItem(position)) >= 0);
		}

		private void setItemText(DoctorModel model) {
			tv_doctor.setText(model.doctor_name);
			tv_department.setText(model.doctor_department_sub);
			tv_job_title.setText(model.doctor_qualifications);
			tv_hospital.setText(model.doctor_hospital);
			tv_location.setText(model.getDistance());
			tv_doctor_desc.setText(model.getDoctor_brief());
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(iv_doctor_avatar, model.doctor_headphoto);
		}

		private void displayImage(String imgURL) {

		}

	}
}
