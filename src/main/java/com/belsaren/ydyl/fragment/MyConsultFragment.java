/*
 * Inflates the shared consultation-list layout, binds its list view by annotation injection and
 * starts it with type "1". It differs from ConsultMeFragment only in that string.
 */
package com.belsaren.ydyl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsaren.ydyl.dataviews.ConsultListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;

/**
 * 我申请的会诊: a ConsultListView of type "1".
 */
public class MyConsultFragment extends Fragment {
	@ViewInject(R.id.consultListView)
	private ConsultListView consultListView;

	public static MyConsultFragment newFragment() {
		return new MyConsultFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consult_list, container, false);
		// Injection must run on the inflated view before consultListView is used, or the field
		// stays null.
		ViewUtils.inject(this, view);
		consultListView.initIfNot("1");
		return view;
	}
}
