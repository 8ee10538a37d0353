/*
 * Supplies a list view with hospital names held in an in-memory list. reloadData replaces the list
 * and loadMoreData appends to it, and both refresh the view. getView reuses recycled rows through
 * the holder in the view tag and stores the bound model on the holder.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.HospitalModel;

import java.util.ArrayList;
import java.util.List;

public class HospitalListViewAdapter extends BaseAdapter{

	Context context;
	List<HospitalModel>list;
	/**
	 * Holds the holder of the row bound last. getView reassigns it on every call.
	 */
	HolderView holderView;
	
	public HospitalListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<HospitalModel>();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		HospitalModel hospitalModel=list.get(position);
		if (contentView ==null) {
			contentView  = LayoutInflater.from(context).inflate(R.layout.listview_simple_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView =(HolderView) contentView.getTag();
		}
		holderView.reuseView(hospitalModel);
		// The model is kept on the holder so code holding the row view can reach the hospital it
		// shows.
		holderView.hospitalModel=hospitalModel;
		return contentView ;
	}
	/**
	 * Returns true only when at least one item was appended. Null or empty leaves everything as it
	 * was.
	 */
	public boolean loadMoreData(List<HospitalModel> forum_list){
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
	 * Non-null input replaces the list, even when empty. The return value is false in all cases.
	 */
	public boolean reloadData(List<HospitalModel> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	public class HolderView {
		@ViewInject(R.id.textview)
		private TextView hospitalNameTextView;
		public HospitalModel hospitalModel;
		void reuseView(HospitalModel hospitalModel){
			hospitalNameTextView.setText(hospitalModel.getHospital_name());
		}
		
	}
}
