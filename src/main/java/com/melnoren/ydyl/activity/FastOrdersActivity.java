/*
 * Opens the quick order-taking screen: onCreate sets the layout, injects the views, creates a
 * FastOrdersViewModel and then asks the order list view to set itself up.
 */
package com.melnoren.ydyl.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.dataviews.FastOrderListView;
import com.melnoren.ydyl.viewmodels.FastOrdersViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FastOrdersActivity extends BaseActivity {

	private FastOrdersViewModel viewModel;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	
	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	
	@ViewInject(R.id.lv_fast_orders)
	private FastOrderListView lv_fast_orders;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_orders);
		ViewUtils.inject(this);
		
		initData();
		initWidget();
	}
	
	@Override
	public String getActionBarTitle() {
		return "快速接单";
	}
	
	void initData() {
		viewModel = new FastOrdersViewModel();
	}
	
	void initWidget() {
		// This runs after ViewUtils.inject, because lv_fast_orders has no value until injection.
		lv_fast_orders.initIfNot();
	}
	
}
