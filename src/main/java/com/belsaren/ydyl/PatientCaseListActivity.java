/*
 * Lists the cases of one patient, identified by the patientid extra, and offers an add action
 * unless the screen is opened with isView set. onCreate hands both values to the list view.
 * onResume refreshes the list each time the screen comes back, for example after the add screen
 * closes. The add menu item opens PatientCaseModefyActivity with the same patientid.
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
import com.belsaren.ydyl.dataviews.PatientCaseListView;

@ContentView(R.layout.activity_patient_case_list)
public class PatientCaseListActivity extends BaseActivity {
    @ViewInject(R.id.patientCaseListView)
    PatientCaseListView patientCaseListView;

    /**
     * Points to the most recently created instance; it is set in onCreate and not cleared anywhere
     * in this class.
     */
    public static PatientCaseListActivity instance;
    String patientid;
    private boolean isView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        instance = this;
        patientid = getIntent().getStringExtra("patientid");
        this.isView = getIntent().getBooleanExtra("isView", false);
        patientCaseListView.initIfNot(patientid, isView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isView) {
            getMenuInflater().inflate(R.menu.case_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Also runs on first display, right after onCreate has initialised the list view.
        patientCaseListView.refreshData();
        super.onResume();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.add) {
            Intent addIntent = new Intent(this, PatientCaseModefyActivity.class);
            addIntent.putExtra("patientid", patientid);
            startActivity(addIntent);
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
