/*
 * Drives the app through Robolectric to check the specialist list, its hospital, department, sort
 * and search filters, a doctor's profile with follow and unfollow, the weekly schedule and the
 * settings tab. Each test logs in or launches the tabs and clicks views by id. It then polls with
 * waitFor until an adapter, a view's text or the test server's doctors map reaches the expected
 * state, because replies do not arrive within the click itself. Helpers such as openSpecialists,
 * names, pick and openProfile wrap the steps the tests repeat.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belsaren.ydyl.MyExpertActivity;
import com.belsaren.ydyl.SettingPriceActivity;
import com.belsaren.ydyl.dataviews.MyExpertListView;
import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.activity.DoctorScheduleActivity;
import com.melnoren.ydyl.activity.SpecialistActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.dataviews.FilterDepartmentView;
import com.melnoren.ydyl.dataviews.FilterHospitalView;
import com.melnoren.ydyl.dataviews.SpecialistListView;
import com.melnoren.ydyl.models.DoctorModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Specialists, a doctor's profile, follows, schedules and the settings tab, from the app's start.
 */
public class DoctorsTest extends AppTestCase {

	/**
	 * With a null intent it reaches the list the way a user does: it launches the tabs, clicks the
	 * more-specialists entry and reuses the intent that click started. Otherwise the given intent,
	 * for example one carrying a mode extra, starts the activity directly. It returns only after
	 * the adapter holds three doctors, so callers can use rows 0 to 2 without waiting again.
	 */
	private static SpecialistActivity openSpecialists(Intent intent) throws Exception {
		if (intent == null) {
			YDYLTabbarActivity tabs = StartTest.launch();
			click(tabs, R.id.ll_more_specialist);
			intent = shadowOf(tabs).getNextStartedActivity();
		}
		SpecialistActivity specialists = start(SpecialistActivity.class, intent);
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		waitFor("the specialists", () -> list.adapter.getCount() == 3);
		return specialists;
	}

	/**
	 * Reads the doctor names from the adapter items in row order, so comparing the result with
	 * List.of checks both which doctors a filter kept and the order a sort produced.
	 */
	private static List<String> names(SpecialistListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			names.add(list.adapter.getItem(i).getDoctor_name());
		}
		return names;
	}

	/**
	 * Clicks a row in the filter's left column and then one in its right column, in that order, as
	 * a user narrows down from the left choice to the right. Each row's position is also passed as
	 * its id.
	 */
	private static void pick(Activity activity, int filter, int left, int right) {
		ListView lists = (ListView) activity.findViewById(filter).findViewById(R.id.lv_fliert_left);
		lists.performItemClick(null, left, left);
		((ListView) activity.findViewById(filter).findViewById(R.id.lv_fliert_right)).performItemClick(null, right, right);
	}

	@Test
	public void theSpecialistsAreFilteredByHospitalAndDepartment() throws Exception {
		SpecialistActivity specialists = openSpecialists(null);
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		FilterHospitalView hospitals = (FilterHospitalView) specialists.findViewById(R.id.filter_hospital);
		// The hospital filter fills its two columns on its own, apart from the doctor list, so
		// both must have rows before a pick can land on one.
		waitFor("the areas and hospitals", () -> ((ListView) hospitals.findViewById(R.id.lv_fliert_left)).getAdapter().getCount() == 2
				&& ((ListView) hospitals.findViewById(R.id.lv_fliert_right)).getAdapter().getCount() >= 2);

		// Left row 1 with right row 0 selects hospital H03, and only one doctor stays in the list.
		pick(specialists, R.id.filter_hospital, 1, 0);
		assertEquals("H03", hospitals.getCheckedHospital());
		waitFor("上海瑞金医院's doctors", () -> names(list).equals(List.of("李华")));

		pick(specialists, R.id.filter_hospital, 0, 1);
		assertEquals("H02", hospitals.getCheckedHospital());
		waitFor("北京大学第一医院's doctors", () -> names(list).equals(List.of("王芳")));

		((ListView) hospitals.findViewById(R.id.lv_fliert_left)).performItemClick(null, 1, 1);
		// Choosing another left row without picking a right row leaves no hospital checked, so
		// getCheckedHospital gives an empty string instead of the earlier H02.
		assertEquals("", hospitals.getCheckedHospital());

		// 赵强's phone is in 上海: 距离最近 puts the nearest first and 王芳, without a position, last.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission is granted before a GPS fix is simulated so that the app may read it for
		// the logged-in doctor. The fix's time is set to now.
		Location shanghai = new Location(LocationManager.GPS_PROVIDER);
		shanghai.setLatitude(31.23);
		shanghai.setLongitude(121.47);
		shanghai.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(shanghai);
		logIn("13800000004");
		// The position counts as uploaded once this account's record on the server has a latitude,
		// which is read through onServer.
		waitFor("赵强's position", () -> onServer(() -> server.doctors.get("13800000004").has("latitude")));
		// A fresh list is opened so that the distance sort runs with the position now known.
		SpecialistActivity near = openSpecialists(null);
		SpecialistListView nearList = (SpecialistListView) near.findViewById(R.id.lv_specialist);
		// Each sort choice takes two clicks: rb_filter_sort first, then the option.
		click(near, R.id.rb_filter_sort);
		click(near, R.id.rb_nearly);
		waitFor("the nearest first", () -> names(nearList).equals(List.of("李华", "张明", "王芳")));
		// A doctor without coordinates shows 暂无位置信息 in place of a distance and sorts last.
		assertEquals("暂无位置信息", nearList.adapter.getItem(2).getDistance());
		click(near, R.id.rb_filter_sort);
		click(near, R.id.rb_good_priority);
		waitFor("the best rated first", () -> names(nearList).equals(List.of("张明", "李华", "王芳")));

		// The search narrows the list so that the matching doctor is row 0, and opening that row
		// shows the same name on the profile.
		type(near, R.id.et_search_doctor, "李");
		assertEquals("李华", ((TextView) openProfile(near, 0).findViewById(R.id.tv_doctor_name)).getText().toString());
	}

	@Test
	public void theDepartmentFilterForgetsTheSubDepartmentOfTheOldRow() throws Exception {
		SpecialistActivity specialists = openSpecialists(null);
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		FilterDepartmentView departments = (FilterDepartmentView) specialists.findViewById(R.id.filter_department);
		// The left column holds two departments before any pick.
		waitFor("the departments", () -> departments.leftAdapter.getCount() == 2);

		// Left row 0 with right row 1 is sub-department D0102.
		pick(specialists, R.id.filter_department, 0, 1);
		assertEquals("D0102", departments.getCheckedSubDepartment());
		waitFor("消化内科's doctors", () -> names(list).equals(List.of("王芳")));
		((ListView) departments.findViewById(R.id.lv_fliert_left)).performItemClick(null, 1, 1);
		// Moving to another left row sets the department to D02 and clears the sub-department.
		// Without this, a sub-department of the old row would keep filtering the list.
		assertEquals("D02", departments.getCheckedDepartment());
		assertEquals("", departments.getCheckedSubDepartment());

		// For the duration of the block, answeredBy replaces the server's replies.
		// listAllDepartment gets ret 1 with no data and every other path gets an error with ret 0.
		// The department filter must then come up with no rows.
		answeredBy(path -> path.endsWith("listAllDepartment") ? "{\"ret\":1,\"msg\":\"\"}" : "{\"ret\":0,\"msg\":\"网络错误\"}", () -> {
			SpecialistActivity none = start(SpecialistActivity.class, specialists.getIntent());
			// Nothing is waited for here, so settle just lets the pending work run before the
			// count is read.
			settle();
			assertEquals("no departments came", 0, ((FilterDepartmentView) none.findViewById(R.id.filter_department)).leftAdapter.getCount());
		});
	}

	@Test
	public void specialistsPickedForAConsultationComeBack() throws Exception {
		// Mode 2 puts the list into picking mode: each row shows the cb_specialist checkbox, and
		// btn_specialist_ok hands back the ticked doctors.
		Bundle mode = new Bundle();
		mode.putInt("mode", 2);
		SpecialistActivity specialists = openSpecialists(new Intent().putExtras(mode));
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		// One doctor is ticked while the search text is 王 (row 0) and another after the search is
		// cleared (row 1).
		for (String search : new String[] { "王", "" }) {
			type(specialists, R.id.et_search_doctor, search);
			android.view.View row = list.adapter.getView(search.isEmpty() ? 1 : 0, null, list.getRefreshableView());
			assertEquals(search.isEmpty() ? "李华" : "王芳", texts(row).get(0));
			assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.cb_specialist).getVisibility());
			row.findViewById(R.id.cb_specialist).performClick();
		}
		// The doctor ticked under the search is row 2 of the full list and is still checked, so a
		// tick stays with the doctor and not with the row position it had.
		assertTrue(((CheckBox) list.adapter.getView(2, null, list.getRefreshableView()).findViewById(R.id.cb_specialist)).isChecked());
		click(specialists, R.id.btn_specialist_ok);
		// The result comes back as the checkedDoctors parcelable list, in the order of ticking and
		// with each doctor once.
		ArrayList<DoctorModel> picked = shadowOf(specialists).getResultIntent().getExtras().getParcelableArrayList("checkedDoctors");
		assertEquals(List.of("王芳", "李华"), List.of(picked.get(0).getDoctor_name(), picked.get(1).getDoctor_name()));
		assertEquals(2, picked.size());
	}

	/**
	 * Clicks the row, follows the activity it started and waits until the fans count has text,
	 * which appears once the profile has loaded.
	 */
	private static DoctorHomeActivity openProfile(SpecialistActivity specialists, int row) {
		clickRow((SpecialistListView) specialists.findViewById(R.id.lv_specialist), row);
		DoctorHomeActivity home = follow(specialists, DoctorHomeActivity.class);
		waitFor("the profile", () -> ((TextView) home.findViewById(R.id.tv_doctor_fans_number)).getText().length() > 0);
		return home;
	}

	@Test
	public void followingADoctorCountsAsAFanAndListsHimAmongMyExperts() throws Exception {
		logIn("13800000003");
		DoctorHomeActivity home = openProfile(openSpecialists(null), 0);
		assertEquals("张明", ((TextView) home.findViewById(R.id.tv_doctor_name)).getText().toString());
		// The fans text puts the count and its label on two lines, and a doctor nobody follows
		// shows 0.
		assertEquals("0\n粉丝", ((TextView) home.findViewById(R.id.tv_doctor_fans_number)).getText().toString());

		// The same action-bar item follows the doctor now and unfollows him later.
		shadowOf(home).clickMenuItem(R.id.action_doctor_home);
		waitForToast("关注成功");
		// A new profile is opened so that the count is read again after the follow.
		home = openProfile(openSpecialists(null), 0);
		assertEquals("1\n粉丝", ((TextView) home.findViewById(R.id.tv_doctor_fans_number)).getText().toString());
		// followed is an effectively final copy for the lambda, since home is assigned again.
		DoctorHomeActivity followed = home;
		waitFor("取消关注 in the action bar", () -> texts(followed.getWindow().getDecorView()).contains("取消关注"));

		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.rl_user_study);
		MyExpertActivity experts = follow(tabs, MyExpertActivity.class);
		MyExpertListView expertList = (MyExpertListView) experts.findViewById(R.id.expertListView);
		waitFor("my experts", () -> expertList.getRefreshableView().getAdapter().getCount() == 3);
		pull(expertList, true);
		settle();
		// Three experts are listed, and pulling up must not append the same page again, so the
		// count stays at 3.
		assertEquals("a pull-up adds no second copy", 3, expertList.getRefreshableView().getAdapter().getCount());

		// The unfollow goes through the profile opened after following, whose menu now reads 取消关注.
		shadowOf(home).clickMenuItem(R.id.action_doctor_home);
		waitForToast("已取消关注");
		home = openProfile(openSpecialists(null), 0);
		assertEquals("0\n粉丝", ((TextView) home.findViewById(R.id.tv_doctor_fans_number)).getText().toString());
	}

	/**
	 * Finds a schedule checkbox by its resource name, for example am3 or pm2, so a half-day can be
	 * named by a string.
	 */
	private static CheckBox box(Activity schedule, String name) {
		return (CheckBox) schedule.findViewById(schedule.getResources().getIdentifier(name, "id", schedule.getPackageName()));
	}

	@Test
	public void theOwnScheduleIsSavedAndOthersSeeItReadOnly() throws Exception {
		logIn("13800000002");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_settings);
		click(tabs, R.id.calendarBtn);
		DoctorScheduleActivity mine = follow(tabs, DoctorScheduleActivity.class);
		// ll_all_busy ticks every half-day and pm3 then unticks just that one, so the saved week
		// has am3 and pm2 set and pm3 clear.
		click(mine, R.id.ll_all_busy);
		click(mine, R.id.pm3);
		shadowOf(mine).clickMenuItem(R.id.save);
		waitForToast("日程已保存");

		// Starting the activity again without extras loads the logged-in doctor's own saved
		// schedule.
		DoctorScheduleActivity again = start(DoctorScheduleActivity.class, new Intent());
		waitFor("the saved schedule", () -> box(again, "am3").isChecked() && box(again, "pm2").isChecked());
		assertFalse(box(again, "pm3").isChecked());

		logIn("13800000001");
		DoctorHomeActivity home = openProfile(openSpecialists(null), 1);
		// Another account opens the profile in row 1, which shows the busy notice because that
		// schedule was saved with busy half-days.
		assertEquals("专家处于忙碌状态", ((TextView) home.findViewById(R.id.tv_notice)).getText().toString());
		click(home, R.id.btn_doctor_schedule);
		DoctorScheduleActivity theirs = follow(home, DoctorScheduleActivity.class);
		waitFor("李华's schedule", () -> box(theirs, "am1").isChecked());
		// Someone else's schedule is read-only: its boxes are disabled and the setting area is
		// gone.
		assertFalse(box(theirs, "am1").isEnabled());
		assertEquals(android.view.View.GONE, theirs.findViewById(R.id.ll_schedule_setting).getVisibility());
	}

	@Test
	public void theScheduleTravelsAsSevenDaysOfJson() throws Exception {
		logIn("13800000003");
		DoctorScheduleActivity mine = start(DoctorScheduleActivity.class, new Intent());
		// This account starts with an empty week.
		waitFor("the empty week", () -> !box(mine, "am1").isChecked());
		click(mine, R.id.am1);
		click(mine, R.id.pm7);
		shadowOf(mine).clickMenuItem(R.id.save);
		waitForToast("日程已保存");
		// The server keeps the schedule as a seven-element array with one object per day. am1
		// gives AM on the first day and pm7 gives PM on the seventh, whose week is 7. A day with
		// nothing ticked has an empty busyhour.
		JSONArray week = new JSONArray(server.schedule(server.doctors.get("13800000003")).toString());
		assertEquals(7, week.length());
		assertEquals("AM", week.getJSONObject(0).getString("busyhour"));
		assertEquals("", week.getJSONObject(3).getString("busyhour"));
		assertEquals("PM", week.getJSONObject(6).getString("busyhour"));
		assertEquals("7", week.getJSONObject(6).getString("week"));
	}

	@Test
	public void theSettingsTabSwitchesAndPricesChangeOnTheServer() throws Exception {
		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_settings);
		ToggleButton consult = (ToggleButton) tabs.findViewById(R.id.consultToggleButton);
		ToggleButton push = (ToggleButton) tabs.findViewById(R.id.pushMsgToggleButton);
		// Each toggle is marked pressed before the click, as a touch would leave it. Turning both
		// off must store N for both switches on the server.
		for (ToggleButton toggle : new ToggleButton[] { consult, push }) {
			toggle.setPressed(true);
			toggle.performClick();
		}
		waitFor("both switches", () -> "N".equals(server.doctors.get("13800000001").get("consultswitch").getAsString())
				&& "N".equals(server.doctors.get("13800000001").get("pushswitch").getAsString()));
		waitFor("已关闭", () -> "已关闭".equals(text(tabs, R.id.consultToggleButtonTitle)));
		// With consulting off, this doctor drops out of the main screen's specialist list, which
		// then shows only the other two.
		SpecialistListView listed = (SpecialistListView) StartTest.launch().findViewById(R.id.lv_main_specialist);
		waitFor("the specialists without 张明", () -> names(listed).equals(List.of("李华", "王芳")));
		consult.setPressed(true);
		consult.performClick();
		waitFor("consulting on again", () -> "Y".equals(server.doctors.get("13800000001").get("consultswitch").getAsString()));

		click(tabs, R.id.settingPriceBtn);
		SettingPriceActivity prices = follow(tabs, SettingPriceActivity.class);
		// The price screen is ready once the diagnosis price shows the stored 200.
		waitFor("the prices", () -> "200".equals(((TextView) prices.findViewById(R.id.doctorDiagnosisPriceEditText)).getText().toString()));
		type(prices, R.id.doctorTreatmentPriceEditText, "0");
		shadowOf(prices).clickMenuItem(R.id.save);
		// A treatment price of zero and an empty one are both refused with the same toast.
		assertEquals("请填写大于0的数字", lastToast());
		type(prices, R.id.doctorTreatmentPriceEditText, "");
		shadowOf(prices).clickMenuItem(R.id.save);
		assertEquals("请填写大于0的数字", lastToast());
		type(prices, R.id.doctorTreatmentPriceEditText, "320");
		shadowOf(prices).clickMenuItem(R.id.save);
		waitForToast("价格已保存");
		// The accepted price reaches the server as the string 320.
		assertEquals("320", server.doctors.get("13800000001").get("doctor_treatment_price").getAsString());

		YDYLUser.currentUser().setDoctor(null); // as before the doctor's record has come
		YDYLTabbarActivity fetched = StartTest.launch();
		click(fetched, R.id.tab_settings);
		// With no doctor record in memory, the settings tab must fetch it, and the push switch
		// turned off earlier must still show 已关闭.
		waitFor("the fetched push switch", () -> "已关闭".equals(text(fetched, R.id.pushMsgToggleButtonTitle)));
	}
}
