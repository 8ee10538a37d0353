/*
 * Shows the user's points list: it injects the MyPointsListView, sets the inherited action bar's
 * title to 返回 and initializes the list once through initIfNot.
 */
package com.belsaren.ydyl;

import android.os.Bundle;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.dataviews.MyPointsListView;

@ContentView(R.layout.activity_score_list)
public class ScoreListActivity extends BaseActivity {

	@ViewInject(R.id.lv_myPointslist)
	private MyPointsListView mPointListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mActionBar.setTitle("返回");
		mPointListView.initIfNot();
		
	}
}
