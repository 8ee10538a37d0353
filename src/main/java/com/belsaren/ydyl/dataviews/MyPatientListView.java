/*
 * Lists the signed-in doctor's patients in a paged pull-to-refresh list of ten per request. A
 * tapped row either opens that patient's cases or hands the chosen patient back to the calling
 * screen. initIfNot runs init once, and init starts the first request and installs the adapter and
 * listeners. Refreshes set curPage and isPullDownToRefresh before refreshData, and the callback
 * uses them to replace or append rows and to roll back a failed page advance. The newest response
 * is also kept in viewModel, which getPatientModel and searchPatient read.
 */
package com.belsaren.ydyl.dataviews;

import android.app.Activity;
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
import com.belsaren.ydyl.PatientCaseListActivity;
import com.belsaren.ydyl.adapter.PatientListViewAdapter;
import com.belsaren.ydyl.models.PatientModel;
import com.belsaren.ydyl.viewmodels.MyPatientListViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyPatientListView extends PullToRefreshListView {
    protected static final String TAG = "MyPatientListView";
    private MyPatientListViewModel viewModel;
    public PatientListViewAdapter adapter;
    /**
     * Set by the host screen. When true, a row tap returns the patient as an activity result
     * instead of opening the case list.
     */
    public boolean isConsult;
    int curPage = 1;
    boolean isPullDownToRefresh = true;

    private boolean isInit = false;
    public MyPatientListView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }
    public MyPatientListView(Context context, AttributeSet attrs, boolean is_reward) {
        super(context, attrs);
    }

    public void initIfNot() {
        if (!isInit) {
            isInit = true;
            init(getContext());
        }
    }

    private void init(final Context context) {
        refreshData();

        adapter = new PatientListViewAdapter(context);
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
                curPage ++;
                refreshData();
            }
        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result path casts getContext() to Activity, so in this mode the view must be
                // hosted directly by an Activity.
                if (isConsult) {
                    Intent intent = new Intent();
                    // The row's holder knows its patient, whichever page it came from.
                    intent.putExtra("patientModel", ((PatientListViewAdapter.HolderView) view.getTag()).patientModel);
                    ((Activity)getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) getContext()).finish();
                }
                else {
                    PatientListViewAdapter.HolderView holderView = (PatientListViewAdapter.HolderView) view.getTag();
                    PatientModel patientModel = holderView.patientModel;

                    Intent intent = new Intent(getContext(), PatientCaseListActivity.class);
                    // Only the patient id is passed on, not the whole model.
                    intent.putExtra("patientid", patientModel.getPatient_id());
                    getContext().startActivity(intent);
                }
            }
        });
        setAdapter(adapter);
    }

    HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack() {

        @Override
        public void onError(String error) {
            // Undoes a pull-up's advance. For example, a failed page 3 puts curPage back to 2, so
            // the next pull-up retries page 3.
            if (!isPullDownToRefresh) {
                curPage--;
            }
            onRefreshComplete();
            ToastUtils.show(getContext(),error);
        }

        @Override
        public void onComplete(Object object) {
            if (object instanceof ResponseResult) {
                // Each response replaces viewModel, so after a pull-up it holds only that page's
                // items, not everything the adapter shows.
                viewModel = (MyPatientListViewModel) object;
                if (isPullDownToRefresh) {
                    adapter.reloadData((List) viewModel.items);
                }else {
                    adapter.loadMoreData((List) viewModel.items);
                }

                onRefreshComplete();
            }
        }
    };

    /**
     * Public, so the host can run a request again. It uses whatever curPage and
     * isPullDownToRefresh currently hold.
     */
    public void refreshData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pagecount", "10");
        params.addQueryStringParameter("curPage", String.valueOf(curPage));
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());

        YDYLHttpRequest.getHttpRequest().fetchMyPatient(params, callBack);

    }

    /**
     * position indexes the latest response's items, so it lines up with the adapter's rows only
     * while a single page is loaded.
     */
    public PatientModel getPatientModel(int position){
        return viewModel.getItems().get(position);
    }

    /**
     * Filters the latest response's patients by a case-sensitive substring match on the name. For
     * example, the query "ab" keeps "Cabe" but not "ABE". A query equal to "" restores that
     * response in full.
     */
    public void searchPatient(CharSequence s){
        if (!s.equals("") ) {
            List<PatientModel> patients = new ArrayList<PatientModel>();
            for (int i = 0; i < viewModel.items.size(); i++) {
                PatientModel model = viewModel.items.get(i);

                if (model.getPatient_name().contains(s)) {
                    patients.add(model);
                }
            }
            // The matches replace the adapter's rows, so a later pull-up appends to the filtered
            // list.
            adapter.reloadData(patients);
        }else{
            adapter.reloadData((List) viewModel.items);
        }
    }
}
