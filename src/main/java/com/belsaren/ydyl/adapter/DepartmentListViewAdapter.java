/*
 * Supplies a list view with department names and highlights one selected row. reloadData and
 * loadMoreData change the in-memory list and refresh the view. setSelectItem moves the highlight
 * and refreshes too. getView reuses recycled rows through the holder kept in the view tag, paints
 * the selected row's background and binds the name.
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
import com.belsaren.ydyl.models.DepartmentModel;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListViewAdapter extends BaseAdapter{

	Context context;
	List<DepartmentModel>list;
	HolderView holderView;
	/**
	 * Highlighted row index, where -1 means none. reloadData does not reset it. After a reload to
	 * a shorter list, an index at or past the new size matches no row and nothing is highlighted.
	 */
	private int selectItem=-1;
	
	public DepartmentListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<DepartmentModel>();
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
		DepartmentModel departmentModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.listview_simple_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		// Both branches set the background so a recycled view drops a highlight left from its
		// previous position.
		if (index==selectItem) {
			Resources resource = context.getResources(); 
			int color=resource.getColor(R.color.listview_selector_item_bg_color);
			contentView.setBackgroundColor(color);
		}else {
			contentView.setBackgroundColor(Color.TRANSPARENT);
		}
		holderView.departmentModel=departmentModel;
		holderView.reuseView(departmentModel);
		return contentView;
	}
	/**
	 * Returns true only if a non-empty batch was appended. Null or empty leaves the list as it
	 * was.
	 */
	public boolean loadMoreData(List<DepartmentModel> forum_list){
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
	 * Null input is ignored. Otherwise the list is swapped and the view refreshed. The return is
	 * false in both cases.
	 */
	public boolean reloadData(List<DepartmentModel> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	/**
	 * Any int is accepted. An index outside 0 to getCount()-1 simply highlights nothing.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}
	public class HolderView{
		@ViewInject(R.id.textview)
		private TextView departmentNameText;
		public DepartmentModel departmentModel;
		void reuseView(DepartmentModel departmentModel){
			departmentNameText.setText(departmentModel.getDepartment_name());
		}
		
	}
}
