/*
 * Lists the signed-in doctor's experts in a paged pull-to-refresh list. initIfNot runs init once,
 * and init fires the first request, then installs the adapter, the refresh listener and the click
 * listener. Both refresh directions set curPage and isPullDownToRefresh before calling
 * refreshData. The shared callback reads that flag to replace or append rows, or to roll back
 * curPage after a failure. Tapping a row opens the doctor's home screen with the whole DoctorModel
 * as an extra.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.adapter.ExpertListViewAdapter;
import com.belsaren.ydyl.viewmodels.MyExpertListViewModel;

import java.util.List;

public class MyExpertListView extends PullToRefreshListView {
    protected static final String TAG = "MyExpertListView";
    private MyExpertListViewModel viewModel;
    public ExpertListViewAdapter adapter;
    /**
     * The page being requested, starting at 1. It grows only on pull-up and is reset to 1 on
     * pull-down.
     */
    int curPage = 1;
    boolean isPullDownToRefresh = true;

    private boolean isInit = false;
    public MyExpertListView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }
    public MyExpertListView(Context context, AttributeSet attrs, boolean is_reward) {
        super(context, attrs);
    }

    /**
     * isInit makes every call after the first do nothing, so listeners are installed and the first
     * request is fired only once.
     */
    public void initIfNot() {
        if (!isInit) {
            isInit = true;
            init(getContext());
        }
    }

    private void init(final Context context) {
        // The callback fills adapter, so adapter has to be assigned before the first response is
        // delivered.
        refreshData();

        adapter = new ExpertListViewAdapter(context);
        setMode(Mode.BOTH);
        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDownToRefresh = true;
                // Pull-down always restarts from page 1, and the callback then replaces the rows
                // instead of appending them.
                curPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDownToRefresh = false;
                curPage ++;
                refreshData();
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExpertListViewAdapter.HolderView holderView = (ExpertListViewAdapter.HolderView) view.getTag();
                DoctorModel model = holderView.doctorModel;

                Intent intent = new Intent(getContext(), DoctorHomeActivity.class);
                // The DoctorModel goes into the Intent whole, so it has to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("doctor", model);
                getContext().startActivity(intent);

            }
        });
        setAdapter(adapter);
    }

    HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {

        @Override
        public void onError(String error) {
            // Only a pull-up moved curPage forward, so only that case is undone. For example, a
            // failed fetch of page 4 puts curPage back to 3.
            if (!isPullDownToRefresh) {
                curPage--;
            }
            onRefreshComplete();
            ToastUtils.show(getContext(),error);
        }

        @Override
        public void onComplete(Object object) {
            // Objects that are not a ResponseResult are dropped without calling onRefreshComplete.
            if (object instanceof ResponseResult) {
                viewModel = (MyExpertListViewModel) object;
                if (isPullDownToRefresh) {
                    adapter.reloadData((List) viewModel.items);
                }else {
                    adapter.loadMoreData((List) viewModel.items);
                }

                onRefreshComplete();
            }
        }
    };

    private void refreshData() {
        RequestParams params = new RequestParams();
        // 10 per page, so a pull-up asks for the page after those already shown.
        params.addQueryStringParameter("pagecount", "10");
        params.addQueryStringParameter("curPage", String.valueOf(curPage));
        // Every request is tied to the signed-in doctor's phone number and token from YDYLUser.
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());

        YDYLHttpRequest.getHttpRequest().fetchMyExpert(params, callBack);

    }
}
