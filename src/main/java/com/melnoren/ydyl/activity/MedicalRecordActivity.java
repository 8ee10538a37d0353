/*
 * Shows a patient's medical records in a list with two fixed header views above them. onCreate
 * sends the detail request in initData and then builds the adapter and headers in initWidget. When
 * the request completes, the callback reloads the adapter with the record array. It also fills the
 * first header with patient fields read from the shared view model. The patient id comes from the
 * "patientId" intent extra.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.adapter.MedicalRecordAdapter;
import com.melnoren.ydyl.http.api.HttpInterface;
import com.melnoren.ydyl.utils.CCProgressHUD;
import com.melnoren.ydyl.viewmodels.MedicalRecordViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MedicalRecordActivity extends BaseActivity{
	@ViewInject(R.id.lv_medical_record)
	private ListView lv;
	private MedicalRecordAdapter adapter;
	private MedicalRecordViewModel viewModel;
	private View lv_headerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record);
		ViewUtils.inject(this);
		
		initData();
		initWidget();
	}
	
	private void initData() {
		// A missing extra yields null, which is passed straight into the view model.
		String patientId = getIntent().getStringExtra("patientId");
		viewModel = new MedicalRecordViewModel(patientId);
		viewModel.fetchPatientDetail(new HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				CCProgressHUD.showTextToast(error);
			}
			
			@Override
			public void onComplete(Object object) {
				// adapter is assigned by initWidget, which onCreate runs right after this request
				// is sent.
				adapter.reloadData(viewModel.getMedicalRecordAry());
				// A new holder is made on each completion and injected against the same header
				// view, so repeated completions rewrite the same text views.
				MedicalRecordHeaderView headerView = new MedicalRecordHeaderView();
				headerView.setHeaderPatientInfo();
			}
		});
	}
	
	
	private void initWidget() {
		adapter = new MedicalRecordAdapter(this);
		lv.setAdapter(adapter);
		// Kept in a field because MedicalRecordHeaderView injects its text views from it. The
		// second header is added but never filled here.
		lv_headerView = View.inflate(MedicalRecordActivity.this, R.layout.listview_medical_record_header, null);
		View lv_headerView2 = View.inflate(MedicalRecordActivity.this, R.layout.listview_medical_record_header2, null);
		// Passing false makes both headers non-selectable rows above the records.
		lv.addHeaderView(lv_headerView, null, false);
		lv.addHeaderView(lv_headerView2 , null, false);
	}
	
	/**
	 * Holder whose fields bind to children of ll_medical_record_header inside lv_headerView.
	 */
	class MedicalRecordHeaderView{
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_patient_name_fill)
		private TextView tv_patient_name_fill;
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_blood_type_fill)
		private TextView tv_blood_type_fill;
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_diagnosis_fill)
		private TextView tv_diagnosis_fill;
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_genetic_disease_history_fill)
		private TextView tv_genetic_disease_history_fill;
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_contact_fill)
		private TextView tv_contact_fill;
		@ViewInject(parentId=R.id.ll_medical_record_header,value=R.id.tv_address_fill)
		private TextView tv_address_fill;
		
		private void setHeaderPatientInfo(){
			// Injection must come first, because every annotated text view stays null until it
			// runs.
			ViewUtils.inject(this, lv_headerView);
			tv_patient_name_fill.setText(viewModel.getPatientName());
			tv_blood_type_fill.setText(viewModel.getPatientBloodtype());
			tv_diagnosis_fill.setText(viewModel.getPatientDiagnosis());
			tv_genetic_disease_history_fill.setText(viewModel.getPatientGeneticHistory());
			tv_contact_fill.setText(viewModel.getPatientMobile());
			tv_address_fill.setText(viewModel.getPatientAddress());
		}
	}
	
}
