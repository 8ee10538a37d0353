/*
 * Reads the patient code from the intent and starts the injected IllImageListView with it.
 */
package com.belsaren.ydyl;

import android.os.Bundle;

import com.belsaren.ydyl.dataviews.IllImageListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;

/**
 * 影像资料: the imaging studies of the patient with the extra "patient_code".
 */
@ContentView(R.layout.activity_patient_other_pics)
public class PatientOtherPicsActivity extends BaseActivity {
	@ViewInject(R.id.illImageListView)
	IllImageListView illImageListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra gives null here, and it is passed on as is.
		illImageListView.initIfNot(getIntent().getStringExtra("patient_code"));
	}
}
