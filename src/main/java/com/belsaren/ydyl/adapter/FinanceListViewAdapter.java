/*
 * Lists finance records of type details in a list view. reloadData swaps the in-memory list,
 * loadMoreData extends it and reloadEmptyData clears it. Each of these calls notifyDataSetChanged
 * so getView binds the visible rows again. getView reuses recycled rows through the holder kept in
 * the view tag.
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
import com.belsaren.ydyl.models.FinanceModel.details;

import java.util.ArrayList;
import java.util.List;

public class FinanceListViewAdapter extends BaseAdapter {

	List<details> list;
	Context context;
	HolderView holderView;
	public FinanceListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<details>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the record. Callers wanting the record must
	 * read it another way.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * The id is the position, so the ids shift whenever rows are added or removed ahead of a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	public boolean loadMoreData(List<details> forum_list){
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
	 * Unlike loadMoreData, this returns true even for an empty list, which clears the rows. Only
	 * null returns false, and it leaves the current rows in place.
	 */
	public boolean reloadData(List<details> forum_list){
		boolean result;
		if (forum_list==null) {
			result=false;
		}else {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
			result=true;
		}
		return result;	
	}
	/**
	 * Empties the list and refreshes the view. Null input to reloadData does not do this.
	 */
	public void reloadEmptyData(){
			list.clear();
			notifyDataSetChanged();
	}
	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		details  financeDetail=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.listview_finance_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		holderView.reuseView(financeDetail);
		return contentView;
	}
	class HolderView{
		@ViewInject(R.id.financetypeTextView)
		private TextView financetypeTextView;
		@ViewInject(R.id.financeMoneyTextView)
		private TextView financeMoneyTextView;
		@ViewInject(R.id.createdateTextView)
		private TextView createdateTextView;
		/**
		 * The type, amount and creation date are set as returned by the model's getters.
		 */
		void reuseView(details financeDetail){
			financetypeTextView.setText(financeDetail.getFinance_type());
			financeMoneyTextView.setText(financeDetail.getFinance_money());
			createdateTextView.setText(financeDetail.getCreatedate());
		}
	}
}
