/*
 * Lets the user pick a department from two linked lists and returns the pick to the calling
 * activity. After injection, the first list is initialised with the second list handed to it. A
 * tap on the second list puts the tapped row's model and the second list's current
 * selectedDepartment into the result intent, then closes the screen.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.adapter.DepartmentListViewAdapter;
import com.belsaren.ydyl.dataviews.DepartmentListView;
import com.belsaren.ydyl.dataviews.DepartmentListView2;
import com.belsaren.ydyl.models.DepartmentModel;

@ContentView(R.layout.activity_department)
public class DepartmentActivity extends BaseActivity {

	@ViewInject(R.id.departmentListview1)
	DepartmentListView departmentListview1;
	@ViewInject(R.id.departmentListview2)
	DepartmentListView2 departmentListview2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before the lists are touched, because the fields stay null until
		// then.
		ViewUtils.inject(this);

		departmentListview1
				.initIfNot(departmentListview2);

		departmentListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Assumes each row view's tag is the adapter's HolderView; any other tag throws
				// ClassCastException.
				DepartmentListViewAdapter.HolderView holderView = (DepartmentListViewAdapter.HolderView) view
						.getTag();
				DepartmentModel departmentModel = holderView.departmentModel;
				
				Intent intent = new Intent();
				intent.putExtra("DepartmentModel", departmentModel);
				intent.putExtra("doctor_department", departmentListview2.selectedDepartment);
				LogUtils.e(departmentListview2.selectedDepartment.getDepartment_name()+"     "+departmentModel.getDepartment_name());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
