/*
 * Adapts PointModel records to ListView rows showing an amount, an operation type with its icon,
 * an optional consult code and a creation date. reloadData replaces the list and loadMoreData
 * appends a page, and both notify the list to redraw. getView recycles rows through a tagged
 * HolderView. Its reuseView picks the label, icon and amount color by comparing the record's
 * optype with the three string constants.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.PointModel;

import java.util.ArrayList;
import java.util.List;

public class PointListViewAdapter extends BaseAdapter {

	Context context;
	List<PointModel> list;
	HolderView holderView;
	
	public PointListViewAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<PointModel>();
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
		final PointModel pointModel=list.get(index);
		
		// Inflation and injection happen only for a new row; a recycled row brings its holder back
		// through the tag.
		if (contentView==null) {
			contentView=LayoutInflater.from(context).inflate(R.layout.score_item, null);
			holderView=new HolderView();
			ViewUtils.inject(holderView, contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		
		holderView.reuseView(pointModel);
		
		return contentView;
	}

	/**
	 * Null is ignored, and any other list, even an empty one, replaces the rows; false is returned
	 * either way.
	 */
	public boolean reloadData(List<PointModel> list) {
		
		if (list!=null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		return false;
	}
	
	public boolean loadMoreData(List<PointModel> list) {
		
		// A null or empty page returns false without touching the rows; true follows a successful
		// append.
		if (list==null||list.size()==0) {
			return false;
		}
		
		this.list.addAll(list);
		notifyDataSetChanged();
		
		return true;
	}
	/**
	 * These are the three optype values the rows recognize, and matching against them is exact,
	 * through equals.
	 */
	public static final String CHONGRU="充入";
	public static final String KOUCHU="扣除";
	public static final String ZHICHU="支出";
	class HolderView{


		@ViewInject(R.id.doctorPointTextView)
		private TextView doctorPointTextView;
		@ViewInject(R.id.createDateTextView)
		private TextView createDateTextView;
		@ViewInject(R.id.optypeTextView)
		private TextView optypeTextView;
		@ViewInject(R.id.consultCodeTextView)
		private TextView consultCodeTextView;
		@ViewInject(R.id.optypeImageView)
		private ImageView optypeImageView;
		
		void reuseView(PointModel pointModel){
			// KOUCHU and ZHICHU both get the outgoing icon with green amount text, and CHONGRU
			// gets the incoming icon with red. An optype matching none of them leaves the label,
			// icon and color as the recycled row last set them.
			if(pointModel.getOptype().equals(KOUCHU)){
				optypeTextView.setText(KOUCHU);
				optypeImageView.setImageResource(R.drawable.icon_point_out);
				doctorPointTextView.setTextColor(context.getResources().getColor(R.color.green));
			}else if(pointModel.getOptype().equals(CHONGRU)){
				optypeImageView.setImageResource(R.drawable.icon_point_in);
				optypeTextView.setText(CHONGRU);
				doctorPointTextView.setTextColor(context.getResources().getColor(R.color.red));
			}
			else if(pointModel.getOptype().equals(ZHICHU)){
				optypeImageView.setImageResource(R.drawable.icon_point_out);
				doctorPointTextView.setTextColor(context.getResources().getColor(R.color.green));
				optypeTextView.setText(ZHICHU);
			}
			
			
			doctorPointTextView.setText(pointModel.getDoctor_point());
			// A null consult code hides the line; otherwise the code is prefixed with a label and
			// shown again, because a recycled row may have hidden it.
			if(pointModel.getConsult_code()==null){
				consultCodeTextView.setVisibility(View.GONE);
			}else{
				consultCodeTextView.setText("咨询单："+pointModel.getConsult_code());
				consultCodeTextView.setVisibility(View.VISIBLE);
				
			}

			createDateTextView.setText(pointModel.getCreatedate());
		}
	}

}
