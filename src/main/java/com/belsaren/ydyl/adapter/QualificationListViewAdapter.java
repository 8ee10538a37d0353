/*
 * Adapts a list of Qualification records to ListView rows that show only each qualification's
 * name. reloadData replaces the list and loadMoreData appends a page, and both notify the list.
 * getView inflates or recycles a row, keeps its HolderView as the view tag and sets the name
 * through it.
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
import com.belsaren.ydyl.models.Qualification;

import java.util.ArrayList;
import java.util.List;

public class QualificationListViewAdapter extends BaseAdapter {

	Context context;
	List<Qualification> list;
	HolderView holderView;
	
	public QualificationListViewAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<Qualification>();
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
		Qualification qualificationModel=list.get(position);
		
		// A layout is inflated only when no row is offered for recycling; otherwise the holder
		// stored in the tag is reused.
		if (contentView==null) {
			contentView=LayoutInflater.from(context).inflate(R.layout.listview_qualification_item, null);
			holderView=new HolderView();
			ViewUtils.inject(holderView, contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		
		holderView.reuseView(qualificationModel);
		
		// Assigned after reuseView, which reads only its argument, so swapping these two lines
		// would not change what is shown.
		holderView.qualification=qualificationModel;
		
		return contentView;
	}

	public boolean reloadData(List<Qualification> list) {
		
		// Null leaves the rows unchanged and an empty list clears them; the result is false in
		// both cases.
		if (list!=null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		return false;
	}
	
	public boolean loadMoreData(List<Qualification> list) {
		
		// Returns false for a null or empty page without touching the rows, and true after
		// appending.
		if (list==null||list.size()==0) {
			return false;
		}
		
		this.list.addAll(list);
		notifyDataSetChanged();
		
		return true;
	}
	public class HolderView{
		public Qualification qualification ;
		@ViewInject(R.id.qualificationNameTextView)
		private TextView qualificationNameTextView;
		
		void reuseView(Qualification Qualification) {
			qualificationNameTextView.setText(Qualification.getQualification_name());
		}	   
	}

}
