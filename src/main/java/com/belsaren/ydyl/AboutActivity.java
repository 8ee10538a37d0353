/*
 * Shows the app's name and the installed version, read from the package manager for the app's own
 * package and prefixed with "版本".
 */
package com.belsaren.ydyl;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.activity.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.aboutNameTextView)
	private TextView aboutNameTextView;
	@ViewInject(R.id.aboutVersionTextView)
	private TextView aboutVersionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		aboutNameTextView.setText(R.string.app_name);
		try {
			// Flags 0 ask for the basic package info only, and versionName is all that is read
			// from it.
			aboutVersionTextView.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version line is left blank rather than showing the prefix
			// alone.
			aboutVersionTextView.setText("");
		}
	}
}
