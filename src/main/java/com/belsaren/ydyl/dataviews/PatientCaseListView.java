/*
 * Shows one patient's profile in a list header and that patient's cases as the list rows, both
 * loaded from a single getPatientDetail response. initIfNot must be called once with the patient
 * id before use. It inflates the header, binds the annotated TextViews and click handlers to it,
 * then runs init, which starts the first request and attaches the adapter. callBack parses the
 * JSON into header text and CaseModel rows with their attachments, then reloads the adapter. The
 * two buttons open other screens, building their extras from whatever the header currently shows.
 */
package com.belsaren.ydyl.dataviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.http.api.YDYLHttpRequest;
import com.melnoren.ydyl.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belsaren.ydyl.PatientDetailActivity;
import com.belsaren.ydyl.PatientOtherPicsActivity;
import com.belsaren.ydyl.adapter.PatientCaseListViewAdapter;
import com.belsaren.ydyl.models.CaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientCaseListView extends PullToRefreshListView
{

    protected static final String TAG = "PatientCaseListView";
    public PatientCaseListViewAdapter adapter;
    /**
     * Patient id sent with every request and passed to the edit screen; it is null until initIfNot
     * sets it.
     */
    String patientid;
    private boolean isInit = false;
    /**
     * When true, the header's modify button is hidden and the adapter is built in view mode.
     */
    private boolean isView;
    public boolean isSearch;
    /**
     * Head photo value from the last successful response. It has no TextView, so it is kept here
     * for the edit screen's extras.
     */
    String patient_headphoto;

    /**
     * These fields are filled by ViewUtils.inject against the inflated header view in initIfNot,
     * so they are null before it runs.
     */
    @ViewInject(R.id.patient_addressTextView)
    TextView patient_addressTextView;
    @ViewInject(R.id.patient_ageTextView)
    TextView patient_ageTextView;
    @ViewInject(R.id.patient_bloodtypeTextView)
    TextView patient_bloodtypeTextView;
    @ViewInject(R.id.patient_codeTextView)
    TextView patient_codeTextView;
    @ViewInject(R.id.patient_diagnosisTextView)
    TextView patient_diagnosisTextView;
    @ViewInject(R.id.patient_genetic_historyTextView)
    TextView patient_genetic_historyTextView;
    @ViewInject(R.id.patient_mobileTextView)
    TextView patient_mobileTextView;
    @ViewInject(R.id.patient_nameTextView)
    TextView patient_nameTextView;
    @ViewInject(R.id.patient_sexTextView)
    TextView patient_sexTextView;
    @ViewInject(R.id.modifyPatientBtn)
    TextView modifyPatientBtn;

    /**
     * onError only stops the indicator and shows a toast; the header and rows keep their previous
     * content.
     */
    HttpInterface.HTTPCallBack callBack = new HttpInterface.HTTPCallBack()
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
            try
            {
                // Every key is read with getString or getJSONArray, which throw JSONException if
                // the key is missing. Header fields set before the failure keep their new text,
                // while the case list is left unchanged.
                JSONObject jsonObject = new JSONObject(object.toString());
                patient_headphoto = jsonObject.getString("patient_headphoto");
                patient_addressTextView.setText(jsonObject.getString("patient_address"));
                patient_ageTextView.setText(jsonObject.getString("patient_age"));
                patient_bloodtypeTextView.setText(jsonObject.getString("patient_bloodtype"));
                patient_codeTextView.setText(jsonObject.getString("patient_code"));
                patient_diagnosisTextView.setText(jsonObject.getString("patient_diagnosis"));
                patient_genetic_historyTextView.setText(jsonObject.getString("patient_genetic_history"));
                patient_mobileTextView.setText(jsonObject.getString("patient_mobile"));
                patient_nameTextView.setText(jsonObject.getString("patient_name"));
                patient_sexTextView.setText(jsonObject.getString("patient_sex"));
                JSONArray patientdetail = jsonObject.getJSONArray("patientdetail");
                List<CaseModel> list = new ArrayList<CaseModel>();
                for (int i = 0; i < patientdetail.length(); i++)
                {
                    CaseModel caseModel = new CaseModel();
                    JSONObject obj = patientdetail.getJSONObject(i);
                    caseModel.setDetail_id(obj.getString("detail_id"));
                    caseModel.setIllness_brief(obj.getString("illness_brief"));
                    caseModel.setCase_type(obj.getString("case_type"));
                    caseModel.setDiagnosis_date(obj.getString("diagnosis_date"));
                    caseModel.setDateCreated(obj.getString("dateCreated"));
                    JSONArray array = obj.getJSONArray("attachment");
                    List<CaseModel.Attachment> attachmentList = new ArrayList<CaseModel.Attachment>();
                    for (int j = 0; j < array.length(); j++)
                    {
                        JSONObject jsonObj = array.getJSONObject(j);
                        // Attachment is an inner class, so a throwaway CaseModel is needed as its
                        // enclosing instance.
                        CaseModel.Attachment attachment = new CaseModel().new Attachment();
                        attachment.setAttachment_id(jsonObj.getString("attachment_id"));
                        attachment.setAttachment_path(jsonObj.getString("attachment_path"));
                        attachmentList.add(attachment);
                    }
                    caseModel.setAttachmentList(attachmentList);
                    list.add(caseModel);
                }
                // The rows are replaced, not appended, because this view has no paging.
                adapter.reloadData(list);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // This sits outside the try, so the refresh indicator stops even when parsing fails.
            onRefreshComplete();
        }
    };

    @OnClick(R.id.patient_imagesBtn)
    void patientImagesBtnClick(View v)
    {
        // The code is taken from the header text, so before the first response arrives it is
        // whatever the layout holds.
        String patient_code = patient_codeTextView.getText().toString();
        Intent intent = new Intent(getContext(), PatientOtherPicsActivity.class);
        intent.putExtra("patient_code", patient_code);
        getContext().startActivity(intent);
    }

    @OnClick(R.id.modifyPatientBtn)
    void modifyPatientBtnClick(View v)
    {
        // The extras come from the displayed header text rather than the parsed JSON, so they
        // match what the user sees. patient_headphoto is null if no response has arrived yet.
        Intent intent = new Intent(getContext(), PatientDetailActivity.class);
        intent.putExtra("patient_id", patientid);
        intent.putExtra("patient_code", patient_codeTextView.getText().toString());
        intent.putExtra("patient_name", patient_nameTextView.getText().toString());
        intent.putExtra("patient_headphoto", patient_headphoto);
        intent.putExtra("patient_bloodtype", patient_bloodtypeTextView.getText().toString());
        intent.putExtra("patient_sex", patient_sexTextView.getText().toString());
        intent.putExtra("patient_age", patient_ageTextView.getText().toString());
        intent.putExtra("patient_diagnosis", patient_diagnosisTextView.getText().toString());
        intent.putExtra("patient_genetic_history", patient_genetic_historyTextView.getText().toString());
        intent.putExtra("patient_mobile", patient_mobileTextView.getText().toString());
        intent.putExtra("patient_address", patient_addressTextView.getText().toString());
        getContext().startActivity(intent);
    }

    public PatientCaseListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, false);
    }

    public PatientCaseListView(Context context, AttributeSet attrs, boolean is_reward)
    {
        super(context, attrs);
    }

    /**
     * Only the first call has effect; later calls with another patientid are ignored, so one view
     * instance shows one patient.
     */
    public void initIfNot(String patientid, boolean isView)
    {
        if (!isInit)
        {
            this.patientid = patientid;
            isInit = true;
            this.isView = isView;
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.listview_case_item_head, null);
            // The header is added before setAdapter runs in init, which is the order ListView
            // expects for header views.
            getRefreshableView().addHeaderView(headView);
            // Binds the @ViewInject fields and @OnClick methods of this object to views inside the
            // header.
            ViewUtils.inject(this, headView);
            init(getContext());
            // This is checked after injection because modifyPatientBtn is null until then.
            if (isView)
            {
                modifyPatientBtn.setVisibility(GONE);
            }
        }
    }

    private void init(Context context)
    {
        refreshData();
        adapter = new PatientCaseListViewAdapter(context, isView);
        // Only pull-down is enabled, and both pull callbacks simply refetch the whole detail.
        setMode(Mode.PULL_FROM_START);
        setOnRefreshListener(new OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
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

    /**
     * Public, so it can be triggered from outside the view as well as by pull-down. It builds the
     * request from patientid and the current user's phone number and token.
     */
    public void refreshData()
    {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("patientid", patientid);
        params.addQueryStringParameter("doctormobile", YDYLUser.currentUser().getPhoneNumber());
        params.addQueryStringParameter("token", YDYLUser.currentUser().getToken());
        YDYLHttpRequest.getHttpRequest().getPatientDetail(params, callBack);
    }

}
