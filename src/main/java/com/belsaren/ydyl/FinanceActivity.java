/*
 * Shows the finance list and adds a recharge entry to the options menu that opens
 * RechargeActivity.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.dataviews.MyFinanceListView;

@ContentView(R.layout.activity_finance)
public class FinanceActivity extends BaseActivity {

	@ViewInject(R.id.financeListView)
	private MyFinanceListView financeListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Runs only after injection, since financeListView is null before ViewUtils.inject.
		financeListView.initIfNot();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.finance_recharge, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Only the recharge item starts a new screen, but every item, recharge included, is still
		// passed to super so default handling runs too.
		if (item.getItemId()==R.id.recharge) {
			Intent intent = new Intent(this, RechargeActivity.class);
			startActivity(intent);
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
