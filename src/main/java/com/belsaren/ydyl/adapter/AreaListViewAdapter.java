/*
 * Supplies a list view with area names from an in-memory list and highlights one row. reloadData
 * replaces the list and loadMoreData appends to it; both call notifyDataSetChanged, so the view
 * asks getView again for the visible rows. getView inflates a row only when no recycled view is
 * passed in, and it keeps the injected holder in the view's tag. getView, reloadData and
 * setSelectItem share selectItem, which picks the one highlighted row.
 */
package com.belsaren.ydyl.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class AreaListViewAdapter extends BaseAdapter{

	Context context;
	List<AreaModel>list;
	HolderView holderView;
	/**
	 * Index of the highlighted row. The starting value of -1 matches no position, so no row is
	 * highlighted until reloadData or setSelectItem sets it.
	 */
	private int selectItem=-1;
	
	public AreaListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<AreaModel>();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		AreaModel areaModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.listview_simple_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		holderView.reuseView(areaModel);
		holderView.areaModel=areaModel;
		// Both branches set a background, because a recycled row may still carry the highlight
		// from the position it last showed.
		if (index==selectItem) {
			Resources resource = context.getResources(); 
			int color=resource.getColor(R.color.listview_selector_item_bg_color);
			contentView.setBackgroundColor(color);
		}else {
			contentView.setBackgroundColor(Color.TRANSPARENT);
		}
		return contentView;
	}
	public class HolderView{
		@ViewInject(R.id.textview)
		private TextView areaNameTextView;
		public AreaModel areaModel;
		void reuseView(AreaModel areaModel){
			areaNameTextView.setText(areaModel.getArea_name());
		}
		
	}
	/**
	 * Appends the batch to the end and returns true only if it holds at least one item. A null or
	 * empty batch leaves the list alone and returns false.
	 */
	public boolean loadMoreData(List<AreaModel> forum_list){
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
	 * Replaces the whole list and moves the highlight to row 0 when the new list is not empty. An
	 * empty list keeps the old index. The callback runs before the refresh. The method returns
	 * false whether or not the list was replaced.
	 */
	public boolean reloadData(List<AreaModel> forum_list,NotifyDataSetChangedCallBack nCb){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			if (list.size()>0) {
				this.selectItem=0;
			}
			if (nCb!=null) {
				nCb.changeFinish();
			}
			notifyDataSetChanged();
		}
		return false;	
	}
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}
	public interface NotifyDataSetChangedCallBack{
		public void changeFinish();
	}
}
