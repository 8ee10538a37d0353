/*
 * Shows the text passed in the "content" extra in a single text view; a missing extra leaves it
 * empty.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;

/**
 * 诊断详情: the text of one diagnosis, from the extra "content".
 */
@ContentView(R.layout.activity_diagnose_details)
public class DiagnoseDetailsActivity extends BaseActivity {
	@ViewInject(R.id.tv_diagnose_content)
	private TextView tv_diagnose_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tv_diagnose_content.setText(getIntent().getStringExtra("content"));
	}
}
