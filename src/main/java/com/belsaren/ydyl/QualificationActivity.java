/*
 * Hosts the qualification list: after view injection it calls initIfNot on the list view. It also
 * stores itself in the static curActivity field so other code can reach the running instance.
 */
package com.belsaren.ydyl;

import android.os.Bundle;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.dataviews.QualificationListView;

@ContentView(R.layout.activity_qualification)
public class QualificationActivity extends BaseActivity {

	@ViewInject(R.id.qualificationListView)
	QualificationListView qualificationListView;
	
	public static QualificationActivity curActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	
		qualificationListView.initIfNot();
		curActivity=this;
	}
}
