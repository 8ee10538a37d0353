/*
 * Shows the specialist list with three filter panels and a search box, and the "mode" extra
 * decides whether doctors can be checked and returned. The filter tabs only switch which panel is
 * visible. refreshListView pushes the three panels' picks into the list and closes them. Typing
 * runs a search on every edit, and the OK button hands the checked doctors back to the caller.
 */
package com.melnoren.ydyl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.dataviews.FilterDepartmentView;
import com.melnoren.ydyl.dataviews.FilterHospitalView;
import com.melnoren.ydyl.dataviews.FilterSortView;
import com.melnoren.ydyl.dataviews.SpecialistListView;
import com.melnoren.ydyl.models.DoctorModel;
import com.melnoren.ydyl.utils.GlobalEnum;

import java.util.ArrayList;

/**
 * 专家列表: the specialists filtered by hospital, department and sort, and searched by name.
 * Opened with a consult mode, it returns the checked doctors as "checkedDoctors".
 */
@ContentView(R.layout.activity_specialist)
public class SpecialistActivity extends BaseActivity {
	@ViewInject(R.id.et_search_doctor)
	private EditText et_search_doctor;
	@ViewInject(R.id.rg_filter_tabs)
	private RadioGroup rg_filter_tabs;
	@ViewInject(R.id.lv_specialist)
	private SpecialistListView lv_specialist;
	@ViewInject(R.id.filter_hospital)
	private FilterHospitalView filter_hospital;
	@ViewInject(R.id.filter_department)
	private FilterDepartmentView filter_department;
	@ViewInject(R.id.filter_sort)
	private FilterSortView filter_sort;
	@ViewInject(R.id.btn_specialist_ok)
	private Button btn_specialist_ok;

	/**
	 * Read once in onCreate from the "mode" extra. MORE_SPECIALISTS means browse only, and any
	 * other mode means choose.
	 */
	private GlobalEnum.SpecialistMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle extras = getIntent().getExtras();
		// A missing Bundle and a missing key both come out as 0, since Bundle.getInt defaults to
		// 0, so an activity started without extras gets mode 0's value.
		mode = GlobalEnum.SpecialistMode.mapIntToValue(extras == null ? 0 : extras.getInt("mode"));
		// Set before the list is initialised. The OK button follows this flag and is visible only
		// when rows can be checked.
		lv_specialist.isMultichoice = mode != GlobalEnum.SpecialistMode.MORE_SPECIALISTS;
		btn_specialist_ok.setVisibility(lv_specialist.isMultichoice ? View.VISIBLE : View.GONE);
		lv_specialist.initIfNot(mode);
		filter_hospital.initIfNot();
		filter_department.initIfNot();
		filter_sort.initIfNot();
		et_search_doctor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit, so every keystroke and deletion starts a search; clearing
				// the box passes an empty string.
				lv_specialist.searchDoctor(s.toString());
			}
		});
	}

	/** Reloads the list with the filters' current picks and closes the open filter. */
	public void refreshListView() {
		// Clearing the check fires onFilterTabChanged with -1, which matches no tab and hides all
		// three panels.
		rg_filter_tabs.clearCheck();
		lv_specialist.updateFilterParams(filter_hospital.getCheckedHospital(), filter_department.getCheckedDepartment(),
				filter_department.getCheckedSubDepartment(), filter_sort.getCheckedValue());
	}

	@OnRadioGroupCheckedChange(R.id.rg_filter_tabs)
	private void onFilterTabChanged(RadioGroup group, int checkedId) {
		// At most one panel is visible at a time. For example, checking rb_filter_sort shows
		// filter_sort and hides the other two, and a cleared group shows none.
		filter_hospital.setVisibility(checkedId == R.id.rb_filter_hospital ? View.VISIBLE : View.GONE);
		filter_department.setVisibility(checkedId == R.id.rb_filter_department ? View.VISIBLE : View.GONE);
		filter_sort.setVisibility(checkedId == R.id.rb_filter_sort ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.btn_specialist_ok)
	private void onOkClick(View v) {
		Intent data = new Intent();
		// putParcelableArrayListExtra needs an ArrayList of Parcelables, so the checked doctors
		// are copied into one; the caller reads them back under "checkedDoctors".
		data.putParcelableArrayListExtra("checkedDoctors", new ArrayList<DoctorModel>(lv_specialist.getCheckedDoctors()));
		setResult(RESULT_OK, data);
		finish();
	}
}
