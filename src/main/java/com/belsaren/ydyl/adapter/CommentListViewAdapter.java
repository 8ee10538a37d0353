/*
 * Shows comments in a list view backed by an in-memory list. Each row has a head photo, a name, a
 * date and the text. reloadData replaces the list, loadMoreData appends a page and addTopData
 * inserts a single comment at the front. Each of these calls notifyDataSetChanged so that getView
 * binds the visible rows again. getView reuses recycled rows through the holder stored in the view
 * tag. ViewUtils.inject fills the holder's @ViewInject fields from the inflated layout by id.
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
import com.melnoren.ydyl.utils.XUtilsImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.models.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
	
	/**
	 * Points at the holder of the row that getView bound last. Every getView call reassigns it, so
	 * it holds no lasting state.
	 */
	HolderView holderView;
	List<CommentModel> list;
	Context context;

	public CommentListViewAdapter(Context context) {
		this.context=context;
		list=new ArrayList<CommentModel>();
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
		CommentModel commentModel=list.get(index);
		if (contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.listview_comment_item, null);
			holderView = new HolderView();
			ViewUtils.inject(holderView,contentView);
			contentView.setTag(holderView);
		}else {
			holderView=(HolderView) contentView.getTag();
		}
		holderView.commentModel=commentModel;
		holderView.reuseView(commentModel);
		return contentView;
	}
	/**
	 * Appends to the end and returns true only for a non-empty batch. Null or empty input changes
	 * nothing and returns false.
	 */
	public boolean loadMoreData(List<CommentModel> forum_list){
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
	 * A non-null list replaces the current one. Null is ignored. The method returns false in
	 * either case.
	 */
	public boolean reloadData(List<CommentModel> forum_list){
		if (forum_list!=null) {
			list.clear();
			list.addAll(forum_list);
			notifyDataSetChanged();
		}
		return false;	
	}
	/**
	 * Both branches place the comment at index 0, so the newest shows at the top. A null comment
	 * is ignored and no refresh happens. The method returns false either way.
	 */
	public boolean addTopData(CommentModel commentModel){
		if (commentModel!=null) {
			if(list.size()==0){
				list.add(commentModel);
			}else
			list.add(0, commentModel);
			notifyDataSetChanged();
		}
		return false;	
	}
	public class HolderView{
		@ViewInject(R.id.commentHeadphotoImageView)
		private ImageView commentHeadphotoImageView;
		@ViewInject(R.id.commentNameTextView)
		private TextView commentNameTextView;
		@ViewInject(R.id.commentDataTextView)
		private TextView commentDataTextView;
		@ViewInject(R.id.commentContentTextView)
		private TextView commentContentTextView;
		public CommentModel commentModel;
		/**
		 * The holder fills every view on each bind, so a recycled row keeps nothing from the
		 * comment it showed before.
		 */
		void reuseView(CommentModel commentModel){
			// The head photo is loaded through XUtilsImageLoader's displayForDoctor, using the
			// photo value from the model.
			XUtilsImageLoader.getBitmapUtils().displayForDoctor(commentHeadphotoImageView, commentModel.getComment_headphoto());
			commentContentTextView.setText(commentModel.getComment_content());
			commentDataTextView.setText(commentModel.getComment_date());
			commentNameTextView.setText(commentModel.getComment_name());
		}
		
	}
}
