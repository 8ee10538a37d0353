/*
 * Lists consult orders in a list view. The rows come from an in-memory list that reloadData
 * replaces and loadMoreData extends, and both trigger a refresh. getView reuses recycled rows
 * through the holder kept in the view tag. The type passed to the constructor picks which of two
 * fixed labels every row shows.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.ConsultModel;

import java.util.ArrayList;
import java.util.List;

public class ConsultListViewAdapter extends BaseAdapter {

	List<ConsultModel> list;
	Context context;
	HolderView holderView;
	/**
	 * Row label selector. The string "1" picks the first label and any other value picks the
	 * second. A null type throws in reuseView.
	 */
	String type;
	
	public ConsultListViewAdapter(Context context,String type) {
		this.context=context;
		list=new ArrayList<ConsultModel>();
		this.type=type;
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
		ConsultModel consultModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		holderView.reuseView(consultModel);
		return contentView;
	}
	/**
	 * Returns true only when a non-empty batch was appended. Null or empty input is ignored.
	 */
	public boolean loadMoreData(List<ConsultModel> forum_list){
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
	 * Replaces the list when given non-null input and returns false in every case.
	 */
	public boolean reloadData(List<ConsultModel> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	class HolderView{
		@ViewInject(R.id.orderIdTextView)
		private TextView orderIdTextView;
		@ViewInject(R.id.orderDateTextView)
		private TextView orderDateTextView;
		@ViewInject(R.id.orderNameTextView)
		private TextView orderNameTextView;
		void reuseView(ConsultModel consultModel){
			// The consult id follows a fixed text prefix.
			orderIdTextView.setText("咨询单："+consultModel.getConsult_id());
			// The raw consult date is passed to StringUtils.friendly_time and the result is shown,
			// not the stored string.
			orderDateTextView.setText(StringUtils.friendly_time(consultModel.getConsult_data()));
			if (type.equals("1")) {
				orderNameTextView.setText("我咨询的");
			}else {
				orderNameTextView.setText("咨询我的");
			}
		}
	}
}
