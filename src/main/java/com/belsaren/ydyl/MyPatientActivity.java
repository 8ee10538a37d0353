/*
 * Lists the doctor's patients through MyPatientListView, searches them by the trimmed text in the
 * search box, and opens PatientDetailActivity to add one. The consult flag from the intent is
 * handed to the list before it is initialised. Returning to the screen reloads the list, while the
 * first resume after creation does not.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belsaren.ydyl.dataviews.MyPatientListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;

/**
 * 我的患者: the doctor's patients, searched by name. With "isConsult" a tap returns the patient.
 */
@ContentView(R.layout.activity_my_patient)
public class MyPatientActivity extends BaseActivity {
	@ViewInject(R.id.myPatientListView)
	MyPatientListView myPatientListView;
	@ViewInject(R.id.searchEditText)
	EditText searchEditText;

	/**
	 * False until the first onResume, which follows onCreate and its initIfNot call; only later
	 * resumes, such as after returning from a detail screen, call refreshData.
	 */
	private boolean isResumedBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Set before initIfNot so the list already knows its mode when it starts.
		myPatientListView.isConsult = getIntent().getBooleanExtra("isConsult", false);
		myPatientListView.initIfNot();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from adding or editing a patient, the list is loaded again.
		if (isResumedBefore) {
			myPatientListView.refreshData();
		}
		isResumedBefore = true;
	}

	@OnClick(R.id.searchBtn)
	private void onSearchClick(View v) {
		// Leading and trailing spaces are removed, so "  Li " searches for "Li".
		myPatientListView.searchPatient(searchEditText.getText().toString().trim());
	}

	@OnClick(R.id.addPatientBtn)
	private void onAddPatientClick(View v) {
		// Started without extras, so the detail screen opens empty for a new patient.
		startActivity(new Intent(this, PatientDetailActivity.class));
	}
}
