/*
 * Lists the qualifications available to the current user and lets the user pick one. initIfNot
 * runs setup once, requesting listAllQualification and attaching the adapter. Pulling is disabled,
 * so that single fetch fills the list. Tapping a row hands the chosen Qualification back as the
 * result of QualificationActivity.curActivity and closes it.
 */
package com.belsaren.ydyl.dataviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.ResponseResult;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.belsaren.ydyl.QualificationActivity;
import com.belsaren.ydyl.adapter.QualificationListViewAdapter;
import com.belsaren.ydyl.models.Qualification;
import com.belsaren.ydyl.viewmodels.QualificationListViewModel;

/**
 * 资格列表
 * 
 */
public class QualificationListView extends PullToRefreshListView
{

    protected static final String TAG = "QualificationListView";
    public QualificationListViewAdapter adapter;

    private boolean isInit = false;
    /**
     * The last response, cast to its view model; its items become the adapter's whole data set.
     */
    QualificationListViewModel viewModel;
    HttpInterface.HTTPCallBack callBack=new HttpInterface.HTTPCallBack()
    {
        @Override
        public void onError(String error)
        {
            onRefreshComplete();
            ToastUtils.show(getContext(), error);
        }

        @Override
        public void onComplete(Object object)
        {
            if (object instanceof ResponseResult)
            {
                viewModel = (QualificationListViewModel) object;
                adapter.reloadData(viewModel.items);
                onRefreshComplete();
            }
        }
    };
    public QualificationListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, false);
    }

    public QualificationListView(Context context, AttributeSet attrs, boolean is_reward)
    {
        super(context, attrs);
    }

    public void initIfNot()
    {
        if (!isInit)
        {
            isInit = true;
            init();
        }
    }

    private void init()
    {
        refreshData();
        adapter = new QualificationListViewAdapter(getContext());
        // There are no pull gestures, so the list is loaded only by the fetch above.
        setMode(Mode.DISABLED);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                 // Reads the row's tag as the adapter's HolderView and takes the Qualification it
                 // carries.
                 QualificationListViewAdapter.HolderView holderView = (QualificationListViewAdapter.HolderView) view.getTag();
                 Qualification q=holderView.qualification;
                 Intent intent = new Intent();
                 intent.putExtra("Qualification",q);
               
                // This works through the static curActivity, so that activity must be the one
                // showing this list. Its caller receives RESULT_OK with the Qualification under
                // the key "Qualification".
                QualificationActivity.curActivity.setResult(Activity.RESULT_OK,intent);
                QualificationActivity.curActivity.finish();
            }
        });

        setAdapter(adapter);
    }

    private void refreshData()
    {
        RequestParams params = new RequestParams();

        // Only the user's phone number and token are sent; there is no paging.
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        YDYLHttpRequest.getHttpRequest().listAllQualification(params, callBack);
    }

}
