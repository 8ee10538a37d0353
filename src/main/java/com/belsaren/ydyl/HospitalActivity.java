/*
 * Lets the user pick a hospital and returns it to the caller. The area list is initialised with
 * the hospital list handed to it. Tapping a hospital row puts that row's model under the key
 * HospitalModel in the result and finishes the activity.
 */
package com.belsaren.ydyl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belsaren.ydyl.adapter.HospitalListViewAdapter;
import com.belsaren.ydyl.dataviews.AreaListView;
import com.belsaren.ydyl.dataviews.HospitalListView;
import com.belsaren.ydyl.models.HospitalModel;

@ContentView(R.layout.activity_hospital)
public class HospitalActivity extends BaseActivity {

	@ViewInject(R.id.areaListview)
	AreaListView areaListview;


	@ViewInject(R.id.hospitalListview)
	HospitalListView hospitalListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		areaListview.initIfNot(hospitalListview);

		hospitalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's tag must be the adapter's HolderView, or the cast throws; the model is
				// read from that holder rather than from position.
				HospitalListViewAdapter.HolderView holderView = (HospitalListViewAdapter.HolderView) view
						.getTag();
				
				HospitalModel hospitalModel = holderView.hospitalModel;
				Intent intent = new Intent();
				intent.putExtra("HospitalModel", hospitalModel);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
