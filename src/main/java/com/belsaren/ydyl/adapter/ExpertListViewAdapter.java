/*
 * Shows doctors in a list view, one row per entry in an in-memory list. Each row has a round head
 * photo, a name, qualifications, a department, a hospital and what the doctor is good at.
 * reloadData replaces the list and loadMoreData appends a page, and both call notifyDataSetChanged
 * so getView binds the visible rows again. Rows are inflated only when no recycled view is passed
 * in. After inflation the holder is stored in the view tag, and ViewUtils.inject fills its fields
 * by id.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.customviews.CircleImageView;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExpertListViewAdapter extends BaseAdapter {
	
	/**
	 * Refers to whichever holder getView handled last. Each call reassigns it.
	 */
	HolderView holderView;
	List<DoctorModel> list;
	Context context;

	public ExpertListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<DoctorModel>();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		DoctorModel pointModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.expert_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		// The model is stored on the holder so that code holding the row view can reach the doctor
		// shown in it.
		holderView.doctorModel=pointModel;
		holderView.reuseView(pointModel);
		return contentView;
	}
	/**
	 * Appends and returns true for a non-empty batch. Returns false, with no change, for null or
	 * empty input.
	 */
	public boolean loadMoreData(List<DoctorModel> forum_list){
		boolean result=false;
		if(forum_list==null || forum_list.size()==0){
			result=false;
		}else {
			list.addAll(forum_list);
			notifyDataSetChanged();
			result=true;
		}
		return result;
	}
	/**
	 * Replaces the list for any non-null input, including an empty list, which clears the rows.
	 * Always returns false.
	 */
	public boolean reloadData(List<DoctorModel> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	public class HolderView{
		@ViewInject(R.id.doctorHeadphotoImageView)
		private CircleImageView doctorHeadphotoImageView;
		@ViewInject(R.id.doctorNameTextView)
		private TextView doctorNameTextView;
		@ViewInject(R.id.doctorQualificationsTextView)
		private TextView doctorQualificationsTextView;
		@ViewInject(R.id.doctorDepartmentTextView)
		private TextView doctorDepartmentTextView;
		@ViewInject(R.id.doctorHospitalTextView)
		private TextView doctorHospitalTextView;
		@ViewInject(R.id.doctorGoodatTextView)
		private TextView doctorGoodatTextView;
		public DoctorModel doctorModel;
		/**
		 * Sets all six views on every bind, so a recycled row shows nothing from its previous
		 * doctor.
		 */
		void reuseView(DoctorModel doctorModel){
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(doctorHeadphotoImageView, doctorModel.getDoctor_headphoto());
			doctorNameTextView.setText(doctorModel.getDoctor_name());
			doctorQualificationsTextView.setText(doctorModel.getDoctor_qualifications());
			doctorDepartmentTextView.setText(doctorModel.getDoctor_department());
			doctorHospitalTextView.setText(doctorModel.getDoctor_hospital());
			doctorGoodatTextView.setText(doctorModel.getDoctor_goodat());
		}
		
	}
}
