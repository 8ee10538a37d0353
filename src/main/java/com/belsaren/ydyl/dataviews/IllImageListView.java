/*
 * Shows one patient's other pictures in a pull-to-refresh list that pages through a server query.
 * initIfNot stores the patient code once and then runs init, which fires the first request and
 * installs the adapter, the refresh listener and the click listener. Pull-down resets to page 1
 * and pull-up advances curPage, and both go through refreshData. The shared callback replaces or
 * appends the adapter's rows according to isPullDownToRefresh, and uses the same flag to undo a
 * failed page advance. Tapping a row opens the detail screen with that picture's access URL.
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
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.IllImageDetailActivity;
import com.belsaren.ydyl.adapter.IllImageListViewAdapter;
import com.belsaren.ydyl.models.IllImage;
import com.belsaren.ydyl.viewmodels.IllImageListViewModel;

import java.util.List;

public class IllImageListView extends PullToRefreshListView {
    protected static final String TAG = "IllImageListView";
    private IllImageListViewModel viewModel;
    public IllImageListViewAdapter adapter;
    String patient_code;
    /**
     * Page number sent to the server, starting at 1. Pull-up increments it before requesting, so
     * it names the page being fetched.
     */
    int curPage = 1;
    /**
     * Tells the callback whether the pending response replaces the list (true) or is appended to
     * it (false).
     */
    boolean isPullDownToRefresh = true;

    private boolean isInit = false;
    public IllImageListView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }
    public IllImageListView(Context context, AttributeSet attrs, boolean is_reward) {
        super(context, attrs);
    }


    /**
     * Only the first call has any effect. Later calls, even with a different patient code, are
     * ignored, so the list stays bound to the first patient.
     */
    public void initIfNot(String patient_code) {
        if (!isInit) {
            this.patient_code = patient_code;
            isInit = true;
            init(getContext());
        }
    }

    private void init(final Context context) {
        // The callback writes into adapter, which is assigned just below, so adapter has to be set
        // by the time a response is delivered.
        refreshData();

        adapter = new IllImageListViewAdapter(context);
        setMode(Mode.BOTH);
        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDownToRefresh = true;
                curPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDownToRefresh = false;
                curPage++;
                refreshData();
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model is read from the HolderView stored as the view's tag, not looked
                // up by position.
                IllImageListViewAdapter.HolderView holderView = (IllImageListViewAdapter.HolderView) view.getTag();
                IllImage model = holderView.illImage;

                Intent intent = new Intent(getContext(), IllImageDetailActivity.class);
                intent.putExtra("accessurl", model.getAccessurl());
                getContext().startActivity(intent);
            }
        });
        setAdapter(adapter);
    }

    HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {

        @Override
        public void onError(String error) {
            // Undoes the increment made by the pull-up. For example, a failed request for page 3
            // leaves curPage at 2, so the next pull-up asks for page 3 again.
            if (!isPullDownToRefresh) {
                curPage--;
            }
            onRefreshComplete();
            ToastUtils.show(getContext(), error);
        }

        @Override
        public void onComplete(Object object) {
            // An object that is not a ResponseResult is ignored, and onRefreshComplete is not
            // called for it.
            if (object instanceof ResponseResult) {
                viewModel = (IllImageListViewModel) object;
                if (isPullDownToRefresh) {
                    adapter.reloadData((List) viewModel.items);
                } else {
                    adapter.loadMoreData((List) viewModel.items);
                }

                onRefreshComplete();
            }
        }
    };

    private void refreshData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        params.addQueryStringParameter("patient_code", patient_code);

        // Asks for 20 pictures per request, and curPage picks which page of them.
        params.addQueryStringParameter("pagecount", "20");
        params.addQueryStringParameter("curPage", String.valueOf(curPage));

        YDYLHttpRequest.getHttpRequest().getPatientOtherPics(params, callBack);

    }
}
