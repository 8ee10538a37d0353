/*
 * Shows imaging studies in a list view. Each row has a coloured modality badge, a body-part label,
 * a series count and a formatted study time. reloadData replaces the in-memory list and
 * loadMoreData appends to it, and both refresh the view. getView reuses recycled rows through the
 * holder in the view tag. The holder picks the badge colour from the modality string and slices
 * the study date string into a readable time.
 */
package com.belsaren.ydyl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.IllImage;

import java.util.ArrayList;
import java.util.List;

public class IllImageListViewAdapter extends BaseAdapter {
	
	HolderView holderView;
	List<IllImage> list;
	Context context;

	public IllImageListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<IllImage>();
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
		IllImage pointModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.listview_illimage_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		// The study is stored on the holder so code holding the row view can reach it.
		holderView.illImage=pointModel;
		holderView.reuseView(pointModel);
		return contentView;
	}
	/**
	 * Returns true only for a non-empty appended batch. Null or empty is ignored.
	 */
	public boolean loadMoreData(List<IllImage> forum_list){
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
	 * Null input is ignored. Otherwise the list is replaced. Returns false either way.
	 */
	public boolean reloadData(List<IllImage> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	public class HolderView{
		@ViewInject(R.id.protocolNameTextView)
		private TextView protocolNameTextView;
		@ViewInject(R.id.seriesCountTextView)
		private TextView seriesCountTextView;
		@ViewInject(R.id.studyDateTevtView)
		private TextView studyDateTevtView;
		@ViewInject(R.id.modalityBg)
		RelativeLayout modalityBg;
		@ViewInject(R.id.modalityTextView)
		private TextView modalityTextView;
		public IllImage illImage;
		/**
		 * Colours are resolved through getResources().getColor before they reach
		 * setBackgroundColor, so the badge gets a real colour value.
		 */
		@SuppressLint("ResourceAsColor")
		void reuseView(IllImage illImage){
			// Only a modality exactly equal to "CR" gets dark green, and any other value gets
			// purple. A null modality throws NullPointerException.
			if (illImage.getModality().equals("CR")) {
				modalityBg.setBackgroundColor(context.getResources().getColor(R.color.dark_green));
			}else {
				modalityBg.setBackgroundColor(context.getResources().getColor(R.color.purple));
			}
			modalityTextView.setText(illImage.getModality());
			protocolNameTextView.setText("部位："+illImage.getProtocol_name());
			seriesCountTextView.setText("检查序号："+illImage.getSeries_count());
			// study date is a compact yyyyMMddHHmm string
			String time=illImage.getStudy_date();
			// Fixed positions are cut out: characters 0-3, 4-5, 6-7, 8-9 and 10-11. A string
			// shorter than 12 characters throws StringIndexOutOfBoundsException, and anything
			// after the twelfth character is ignored.
			String year=time.substring(0, 4);
			String month=time.substring(4, 6);
			String day=time.substring(6, 8);
			String hour=time.substring(8, 10);
			String min=time.substring(10, 12);
			// The pieces are joined as year-month-day hour:min after a fixed label. For example,
			// the digits "abcdefghijkl" in the positions above would come out as "abcd-ef-gh
			// ij:kl".
			studyDateTevtView.setText("检查时间："+year+"-"+month+"-"+day+" "+hour+":"+min);
		}
		
	}
}
