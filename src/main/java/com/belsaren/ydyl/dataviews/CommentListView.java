/*
 * Shows the comments on one information item and lets the user delete a comment by tapping its row
 * or by long-pressing the list. initIfNot binds the item once, fetches its comments and wires
 * pull-to-refresh in both directions to the same full reload. Each successful load replaces the
 * adapter's items and then resizes the view to the summed height of all its rows. A successful
 * delete shows the server's reply as a toast and reloads the comments, so the list matches the
 * server after each change.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.CommonUtils;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.CommentListViewAdapter;
import com.belsaren.ydyl.models.CommentModel;
import com.belsaren.ydyl.models.InformationModel;
import com.belsaren.ydyl.viewmodels.CommentListViewModel;

/**
 * 评论
 * 
 * 
 */
public class CommentListView extends PullToRefreshListView {
	protected static final String TAG = CommentListView.class.getSimpleName();

	/**
	 * A pull either way reloads all comments, so curPage stays 1 and isPullDownToRefresh stays
	 * true. Every response replaces the whole list.
	 */
	int curPage = 1;
	boolean isPullDownToRefresh = true;
	private CommentListViewModel viewModel;
	/**
	 * Set on the first initIfNot, so later calls with another item are ignored.
	 */
	private boolean isInit = false;
	public CommentListViewAdapter adapter;
	//评论所属的资讯
	private InformationModel informationModel;

	public CommentListView(Context context, AttributeSet attrs, boolean is_reward) {
		super(context, attrs);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}
	
	public void initIfNot(InformationModel info) {
		if (!isInit) {
			isInit = true;
			// Kept for deleteComment, which reloads by this item's id after a delete.
			this.informationModel = info;
			init(getContext(), info);
		}
	}

	private void init(Context context, final InformationModel info) {
		refreshData(info.getInfoid());
		adapter = new CommentListViewAdapter(context);
		// BOTH enables both pull gestures, and each of them runs the same reload below.
		setMode(PullToRefreshBase.Mode.BOTH);
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(info.getInfoid());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(info.getInfoid());
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view's tag is the adapter's holder, which carries the comment shown in
				// that row; a tap deletes it at once, with no confirmation step.
				String comment_id = ((CommentListViewAdapter.HolderView) view.getTag()).commentModel.getComment_id();
				deleteComment(comment_id);
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CommentModel commentModel = (CommentModel) v.getTag();
				// The list itself carries no comment, so a long press on it deletes nothing.
				if (commentModel == null) {
					return false;
				}
				String comment_id = commentModel.getComment_id();

				RequestParams params = new RequestParams();
				params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
				params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
				params.addQueryStringParameter("commentid", comment_id);
				
				YDYLHttpRequest.getHttpRequest().deleteComment(params, new HttpInterface.HTTPCallBack() {
					
					@Override
					public void onError(String errorString) {
						ToastUtils.show(getContext(), errorString.toString());
					}
					
					@Override
					public void onComplete(Object jsonObject) {
						// The reply object's text is shown as it is, then the list reloads with
						// the captured item's id.
						ToastUtils.show(getContext(), jsonObject.toString());
						CommentListView.this.refreshData(info.getInfoid());
					}
				});
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		setAdapter(adapter);
	}

	HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {
		@Override
		public void onError(String errorString) {
			// A failed load only stops the refresh indicator; no message is shown and the current
			// items stay.
			onRefreshComplete();
		}

		@Override
		public void onComplete(Object jsonObject) {
			if (jsonObject instanceof ResponseResult) {
				viewModel = (CommentListViewModel) jsonObject;
				if (isPullDownToRefresh) {
					adapter.reloadData(viewModel.items);
				} else {
					adapter.loadMoreData(viewModel.items);
				}
				
				//按全部条目的高度设置列表高度
				int itemsHeight = CommonUtils.calculationItemsHeightForListView(getRefreshableView());
				// The new height takes effect only once setLayoutParams requests a layout with it.
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = itemsHeight;
				setLayoutParams(params);
				
				onRefreshComplete();
			}
		}
	};

	public void refreshData(String informationId) {
		RequestParams params = new RequestParams();
		// A page size of 1000 lets one request return the whole set, for example page 1 covering
		// comments 1 through 1000.
		params.addQueryStringParameter("pagecount", "1000");
		params.addQueryStringParameter("curPage", String.valueOf(curPage));
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		params.addQueryStringParameter("infoid", informationId);
		// The result goes to callBack, which replaces or appends the items and then resizes the
		// list.
		YDYLHttpRequest.getHttpRequest().apiInfoComments(params, callBack);
	}
	
	/**
	 * 删除评论
	 * @param commentId
	 */
	void deleteComment(final String commentId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
		params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
		params.addQueryStringParameter("commentid", commentId);
		YDYLHttpRequest.getHttpRequest().deleteComment(params, new HttpInterface.HTTPCallBack() {
			
			@Override
			public void onError(String errorString) {
				ToastUtils.show(getContext(), errorString.toString());
			}
			
			@Override
			public void onComplete(Object jsonObject) {
				ToastUtils.show(getContext(), jsonObject.toString());
				// The reload uses the stored informationModel, so initIfNot must have run before
				// any delete.
				CommentListView.this.refreshData(informationModel.getInfoid());
			}
		});
	}
}
