/*
 * Reads the consultation id from the intent and starts the injected DiagnoseRecordListView with
 * it.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.dataviews.DiagnoseRecordListView;

/**
 * 诊断记录: the diagnoses of the consultation with the extra "consultid".
 */
@ContentView(R.layout.activity_diagnose_record)
public class DiagnoseRecordActivity extends BaseActivity {
	@ViewInject(R.id.lv_diagnose_record)
	private DiagnoseRecordListView lv_diagnose_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra gives null here, and it is passed on as is.
		lv_diagnose_record.initIfNot(getIntent().getStringExtra("consultid"));
	}
}
