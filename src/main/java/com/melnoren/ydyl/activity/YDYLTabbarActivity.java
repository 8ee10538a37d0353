/*
 * Hosts four tab fragments under one RadioGroup, creating each lazily in the tabs array and
 * reusing it on later visits by replacing tab_content's fragment. The first tab shown is whichever
 * button the layout leaves checked. A user who is not logged in is refused the settings tab, sent
 * to login and moved back to the main tab.
 */
package com.melnoren.ydyl.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.melnoren.ydyl.R;
import com.melnoren.ydyl.YDYLUser;
import com.melnoren.ydyl.fragment.YDYLConsultOrderViewFragment;
import com.melnoren.ydyl.fragment.YDYLHomeViewFragment;
import com.melnoren.ydyl.fragment.YDYLMainViewFragment;
import com.melnoren.ydyl.fragment.YDYLSettingsViewFragment;

/**
 * The launcher: a tab bar over the four tab fragments, which are kept and swapped in place, the
 * main tab first.
 */
@ContentView(R.layout.activity_tabbar)
public class YDYLTabbarActivity extends BaseActivity {
	/**
	 * Points at the most recently created instance; it is assigned in onCreate and never cleared
	 * here.
	 */
	public static YDYLTabbarActivity instance;

	@ViewInject(R.id.tab_group)
	private RadioGroup tab_group;

	/**
	 * Slot 0 is main, 1 is consult orders, 2 is home and 3 is settings; a slot stays null until
	 * its tab is first shown.
	 */
	private final Fragment[] tabs = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		mActionBar.setDisplayHomeAsUpEnabled(false);
		showTab(tab_group.getCheckedRadioButtonId());
	}

	public void setDefaultTab() {
		tab_group.check(R.id.tab_main);
	}

	@OnRadioGroupCheckedChange(R.id.tab_group)
	private void onTabChanged(RadioGroup group, int checkedId) {
		// The settings tab is for a logged-in doctor; it fetches his record if none is cached.
		if (checkedId == R.id.tab_settings && !YDYLUser.currentUser().isLogin()) {
			startLoginActivity();
			// Checking the main tab fires onTabChanged again, which shows the main fragment; the
			// return stops this call from going on to show settings.
			setDefaultTab();
			return;
		}
		showTab(checkedId);
	}

	private void showTab(int checkedId) {
		// Any id that matches none of the other three, including -1 when nothing is checked, falls
		// to slot 0, the main tab.
		int index = checkedId == R.id.tab_consult_order ? 1 : checkedId == R.id.tab_home ? 2 : checkedId == R.id.tab_settings ? 3 : 0;
		if (tabs[index] == null) {
			tabs[index] = index == 1 ? new YDYLConsultOrderViewFragment() : index == 2 ? new YDYLHomeViewFragment()
					: index == 3 ? new YDYLSettingsViewFragment() : new YDYLMainViewFragment();
		}
		// replace swaps the cached instance back in, so a revisited tab gets the same fragment
		// object as before, not a new one.
		getFragmentManager().beginTransaction().replace(R.id.tab_content, tabs[index]).commit();
		// Rebuilds the options menu after each switch so it matches the fragment now shown.
		invalidateOptionsMenu();
	}
}
