/*
 * Shows the current user's points as a pull-to-refresh list that pages in both directions.
 * initIfNot runs setup once: it fetches page 1, attaches the adapter and registers the pull
 * handlers. Pulling down resets to page 1 and replaces the adapter's data, while pulling up
 * advances curPage and appends. Each request goes through fetchMyPoints with the shared callBack,
 * which reads isPullDownToRefresh to choose between reload and append, and which steps the page
 * back when a load-more fails.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.PointListViewAdapter;
import com.belsaren.ydyl.viewmodels.MyPointsListViewModel;

public class MyPointsListView extends PullToRefreshListView
{

    protected static final String TAG = "MyPointsListView";
    private MyPointsListViewModel viewModel;
    public PointListViewAdapter adapter;
    /**
     * 1-based page sent as curPage. It is bumped before a pull-up request and stepped back by
     * onError: for example, showing page 3, a pull-up sends 4, and a failure returns it to 3.
     */
    int curPage = 1;
    /**
     * Starts true, so the first fetch from init replaces the list instead of appending.
     */
    boolean isPullDownToRefresh = true;
    private boolean isInit=false;
    HttpInterface.HTTPCallBack callBack=new HttpInterface.HTTPCallBack()
    {

        @Override
        public void onError(String error)
        {
            // Only a pull-up advanced the page, so only that case is rolled back; a pull-down
            // already restarts at 1.
            if (!isPullDownToRefresh) {
                curPage--;
            }
            onRefreshComplete();
            ToastUtils.show(getContext(), error);
        }

        @Override
        public void onComplete(Object object)
        {
            if (object instanceof ResponseResult)
            {
                viewModel = (MyPointsListViewModel) object;
                if (isPullDownToRefresh)
                {
                    adapter.reloadData(viewModel.items);
                } else
                {
                    adapter.loadMoreData(viewModel.items);
                }
                onRefreshComplete();
            }
        }
    };

    public MyPointsListView(Context context, AttributeSet attrs, boolean is_reward)
    {
        super(context, attrs);
    }

    public MyPointsListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, false);
    }

    /**
     * The guard keeps the listeners and adapter from being set up twice when this is called
     * repeatedly.
     */
    public void initIfNot()
    {
        if(!isInit)
        {
            isInit=true;
            init(getContext());
        }
    }
    private void init(Context context)
    {
       refreshData();
       adapter = new PointListViewAdapter(context);
       setMode(Mode.BOTH);
       setOnRefreshListener(new OnRefreshListener2<ListView>()
       {

           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
           {
               isPullDownToRefresh = true;
               curPage = 1;
               refreshData();
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
           {
               isPullDownToRefresh = false;
               curPage++;
               refreshData();
           }
       });

       this.setOnItemClickListener(new AdapterView.OnItemClickListener()
       {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id)
           {
           }
       });

       setAdapter(adapter);
    }

    private void refreshData()
    {
       RequestParams params = new RequestParams();
       // The page is chosen by curPage together with a fixed pagecount of 10.
       params.addQueryStringParameter("pagecount", "10");
       params.addQueryStringParameter("curPage", String.valueOf(curPage));
       params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
       params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
       YDYLHttpRequest.getHttpRequest().fetchMyPoints(params, callBack);
    }
}
