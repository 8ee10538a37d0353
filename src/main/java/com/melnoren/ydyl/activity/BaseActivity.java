package com.melnoren.ydyl.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base of the app's screens: the action bar shows getActionBarTitle(), and its home button
 * closes the screen. The content view is left to the subclass.
 */
public class BaseActivity extends FragmentActivity {
	protected ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			if (getActionBarTitle() != null) {
				mActionBar.setTitle(getActionBarTitle());
			}
		}
	}

	/** The action-bar title; null keeps the screen's label. */
	public String getActionBarTitle() {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void startLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/** The screen's content, below the action bar. */
	public View getRootView() {
		return findViewById(android.R.id.content);
	}

	/** Disables the view and everything inside it. */
	public void disable(View view) {
		view.setEnabled(false);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				disable(group.getChildAt(i));
			}
		}
	}
}
