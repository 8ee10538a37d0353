/*
 * Exercises a doctor's own profile screens under Robolectric. An unverified doctor fills the
 * authentication form through the department, hospital and qualification pickers and two uploaded
 * photos. The submitted codes and image bytes are then checked in the server's doctor record. Each
 * picker is opened for a result, and its choice is handed back with returnResult before the next
 * field is filled. Other tests cover the skip and already-verified exits, editing the profile and
 * bank fields, applications to the expert group and committee, the personal centre header and the
 * settings list.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.ydyl.AboutActivity;
import com.belsaren.ydyl.AuthenticationActivity;
import com.belsaren.ydyl.DepartmentActivity;
import com.belsaren.ydyl.FeedbackActivity;
import com.belsaren.ydyl.HospitalActivity;
import com.belsaren.ydyl.JoinDoctorActivity;
import com.belsaren.ydyl.JoinVipActivity;
import com.belsaren.ydyl.QualificationActivity;
import com.belsaren.ydyl.UserInfoActivity;
import com.belsaren.ydyl.UserSettingActivity;
import com.belsaren.ydyl.dataviews.AreaListView;
import com.belsaren.ydyl.dataviews.DepartmentListView2;
import com.belsaren.ydyl.dataviews.HospitalListView;
import com.belsaren.ydyl.dataviews.QualificationListView;
import com.belsaren.ydyl.models.DepartmentModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The doctor's own profile: authentication with pickers and photos, editing, joining the expert
 * group, the personal centre and the settings list.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestCase {

	/** Picks and crops a photo for the view, then waits until it is uploaded. */
	private static byte[] pickPhoto(Activity screen, int photoView, String urlField) throws Exception {
		// The upload counts as finished once the screen's named URL field is non-null and
		// non-empty. The picked bytes are returned so they can be compared with what the server
		// stores.
		click(screen, photoView);
		byte[] photo = pickAndCrop(screen);
		waitFor("the upload", () -> {
			Object url = field(screen, urlField);
			return url != null && !url.toString().isEmpty();
		});
		return photo;
	}

	private static UserInfoActivity openAuthentication() throws Exception {
		// For an unverified doctor, tapping apply-consult must launch the profile screen with
		// isAuthentication set. The form counts as loaded once the doctor's name appears.
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.btn_apply_consult);
		Intent next = shadowOf(tabs).peekNextStartedActivity();
		assertTrue(next.getBooleanExtra("isAuthentication", false));
		UserInfoActivity info = follow(tabs, UserInfoActivity.class);
		waitFor("the doctor's form", () -> "赵强".equals(((TextView) info.findViewById(R.id.doctorNameEditText)).getText().toString()));
		return info;
	}

	@Test
	public void anUnverifiedDoctorHandsInHisPapersForReview() throws Exception {
		logIn("13800000004");
		UserInfoActivity info = openAuthentication();
		// In authentication mode the save button reads submit-for-review rather than modify.
		assertEquals("提交审核", ((Button) info.findViewById(R.id.modifyBtn)).getText().toString());

		click(info, R.id.departmentBtn);
		DepartmentActivity departments = openForResult(info, DepartmentActivity.class);
		DepartmentListView2 subs = (DepartmentListView2) departments.findViewById(R.id.departmentListview2);
		// Two sub-departments are listed for the default parent. Picking the second one yields the
		// parent-child label checked below.
		waitFor("the sub-departments", () -> subs.adapter != null && subs.adapter.getCount() == 2);
		clickRow(subs, 1);
		returnResult(departments, info);
		assertEquals("内科-消化内科", ((TextView) info.findViewById(R.id.doctorDepartmentTextview)).getText().toString());

		click(info, R.id.hospitalBtn);
		HospitalActivity hospitals = openForResult(info, HospitalActivity.class);
		AreaListView areas = (AreaListView) hospitals.findViewById(R.id.areaListview);
		HospitalListView hospitalList = (HospitalListView) hospitals.findViewById(R.id.hospitalListview);
		// The first area's hospitals are shown before any tap. Choosing the second area must
		// replace them, and the first hospital of that area is then picked.
		waitFor("the areas", () -> areas.getRefreshableView().getAdapter() != null && areas.getRefreshableView().getAdapter().getCount() > 2);
		waitFor("北京's hospitals", () -> "北京大学第一医院".equals(rowText(hospitalList, 1)));
		clickRow(areas, 1);
		waitFor("上海's hospitals", () -> "上海社区诊所".equals(rowText(hospitalList, 1)));
		clickRow(hospitalList, 0);
		returnResult(hospitals, info);
		assertEquals("上海瑞金医院", ((TextView) info.findViewById(R.id.doctorHospitalTextview)).getText().toString());

		click(info, R.id.qualificationsBtn);
		QualificationActivity qualifications = openForResult(info, QualificationActivity.class);
		QualificationListView qualificationList = (QualificationListView) qualifications.findViewById(R.id.qualificationListView);
		// The qualification list is checked by its third row, which is also the one picked; the
		// server later stores it as Q03.
		waitFor("the qualifications", () -> "主治医师".equals(rowText(qualificationList, 2)));
		clickRow(qualificationList, 2);
		returnResult(qualifications, info);

		type(info, R.id.doctorBriefEditText, "社区全科医生");
		type(info, R.id.doctorDoctorGoodatEditText, "慢病管理");
		// Submitting without photos is refused by a dialog and leaves the server's authentication
		// flag at N.
		click(info, R.id.modifyBtn);
		assertEquals("请填写完善所有认证信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("N", server.doctors.get("13800000004").get("authentication").getAsString());

		// The certificate is tapped while the head photo is still uploading.
		click(info, R.id.doctorHeadphotoImageView);
		// The head photo's bytes are taken without waiting for its upload. The wait that follows
		// the certificate then also requires the head URL to be set before submitting.
		byte[] head = pickAndCrop(info);
		byte[] certificate = pickPhoto(info, R.id.authenticationLayout, "doctorCertificatePhotoUrl");
		waitFor("the head photo", () -> !"".equals(field(info, "doctorHeadPhotoUrl")));
		click(info, R.id.modifyBtn);
		waitFor("the review", () -> "正在审核".equals(((Button) info.findViewById(R.id.modifyBtn)).getText().toString()));

		// After submission the record holds A, the picked sub-department, hospital and
		// qualification codes, and photo URLs whose downloaded bytes equal the cropped images.
		assertEquals("A", server.doctors.get("13800000004").get("authentication").getAsString());
		assertEquals("D0102", server.doctors.get("13800000004").get("doctor_department_sub_code").getAsString());
		assertEquals("H03", server.doctors.get("13800000004").get("doctor_hospital_code").getAsString());
		assertEquals("Q03", server.doctors.get("13800000004").get("doctor_qualifications_code").getAsString());
		assertArrayEquals(head, read(server.doctors.get("13800000004").get("doctor_headphoto").getAsString()));
		assertArrayEquals(certificate, read(server.doctors.get("13800000004").get("doctor_certificate").getAsString()));

		// The current user is fetched again with the new department. After that, the home tab
		// shows the name and department and the under-review badge.
		waitFor("the doctor fetched again", () -> "内科".equals(YDYLUser.currentUser().getDoctor().getDoctor_department()));
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		assertEquals("赵强  内科", ((TextView) tabs.findViewById(R.id.doctorNameTextView)).getText().toString());
		ImageView badge = (ImageView) tabs.findViewById(R.id.authenticationImageView);
		assertEquals(R.drawable.icon_shenqingzhong, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Returns the first text of a data row, offset past the header rows, or null while the adapter
	 * is missing or too short. Callers poll it through waitFor. The bound also counts footers, so
	 * row 1 with one header and one footer needs at least four adapter entries.
	 */
	private static String rowText(PullToRefreshListView list, int index) {
		ListView inner = list.getRefreshableView();
		if (inner.getAdapter() == null || inner.getAdapter().getCount() <= index + inner.getHeaderViewsCount() + inner.getFooterViewsCount()) {
			return null;
		}
		return texts(inner.getAdapter().getView(index + inner.getHeaderViewsCount(), null, inner)).get(0);
	}

	/**
	 * Downloads an uploaded file by its URL so its bytes can be compared with the picked photo.
	 */
	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void theDepartmentPickerReturnsTheSubDepartmentWithItsParent() throws Exception {
		logIn("13800000004");
		// Started directly rather than for a result, so the choice is read from the activity's
		// result intent. The parent is in doctor_department and the sub-department in
		// DepartmentModel. Choosing the second parent switches the sub list, whose first entry is
		// D0201.
		DepartmentActivity departments = start(DepartmentActivity.class, new Intent());
		PullToRefreshListView parents = (PullToRefreshListView) departments.findViewById(R.id.departmentListview1);
		DepartmentListView2 subs = (DepartmentListView2) departments.findViewById(R.id.departmentListview2);
		waitFor("the departments", () -> subs.adapter != null && subs.adapter.getCount() == 2);
		clickRow(parents, 1);
		clickRow(subs, 0);
		Intent result = shadowOf(departments).getResultIntent();
		assertEquals("外科", ((DepartmentModel) result.getSerializableExtra("doctor_department")).getDepartment_name());
		assertEquals("D0201", ((DepartmentModel) result.getSerializableExtra("DepartmentModel")).getDepartment_code());
	}

	@Test
	public void skippingOrBeingVerifiedClosesTheAuthenticationScreen() throws Exception {
		logIn("13800000004");
		UserInfoActivity info = openAuthentication();
		// The skip menu item closes the unverified doctor's form. A verified account's
		// authentication screen closes itself with an approved toast.
		shadowOf(info).clickMenuItem(R.id.skip);
		assertTrue(info.isFinishing());

		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		UserInfoActivity verified = start(AuthenticationActivity.class, new Intent(tabs, AuthenticationActivity.class));
		waitForToast("已通过审核");
		assertTrue(verified.isFinishing());
	}

	@Test
	public void theSettingsTabAsksAnUnverifiedDoctorToAuthenticate() throws Exception {
		logIn("13800000004");
		YDYLTabbarActivity tabs = StartTest.launch();
		// For an unverified doctor the settings tab leads to the authentication form, with its
		// certificate section shown.
		click(tabs, R.id.tab_settings);
		AuthenticationActivity authentication = follow(tabs, AuthenticationActivity.class);
		waitFor("the form", () -> "赵强".equals(((TextView) authentication.findViewById(R.id.doctorNameEditText)).getText().toString()));
		assertTrue(authentication.findViewById(R.id.authenticationLayout).isShown());
	}

	/**
	 * Opens the settings list from the home tab's menu. Its rows are then clicked by position.
	 */
	private static UserSettingActivity openSettingsList(YDYLTabbarActivity tabs) {
		click(tabs, R.id.tab_home);
		shadowOf(tabs).clickMenuItem(R.id.user_setting);
		return follow(tabs, UserSettingActivity.class);
	}

	private static void clickSetting(UserSettingActivity settings, int row) {
		ListView list = (ListView) settings.findViewById(R.id.settingListView);
		// The row view is built from the adapter and passed with its position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void theDoctorEditsHisProfileAndBankDetails() throws Exception {
		// A verified doctor's name field is disabled and the button reads modify. After saving, a
		// fresh screen must load the saved bank and brief, and the authentication flag must stay
		// Y.
		logIn("13800000002");
		UserSettingActivity settings = openSettingsList(StartTest.launch());
		clickSetting(settings, 0);
		UserInfoActivity info = follow(settings, UserInfoActivity.class);
		waitFor("the profile", () -> "擅长骨科微创手术。".equals(((TextView) info.findViewById(R.id.doctorBriefEditText)).getText().toString()));
		assertFalse(info.findViewById(R.id.doctorNameEditText).isEnabled());
		assertEquals("修改", ((Button) info.findViewById(R.id.modifyBtn)).getText().toString());
		type(info, R.id.doctorBriefEditText, "骨科副主任医师");
		type(info, R.id.bankEditText, "工商银行");
		type(info, R.id.cardEditText, "6222000011112222");
		type(info, R.id.cardownerEditText, "李华");
		click(info, R.id.modifyBtn);
		waitForToast("修改成功");

		UserInfoActivity again = start(UserInfoActivity.class, new Intent());
		waitFor("the saved profile", () -> "工商银行".equals(((TextView) again.findViewById(R.id.bankEditText)).getText().toString()));
		assertEquals("骨科副主任医师", ((TextView) again.findViewById(R.id.doctorBriefEditText)).getText().toString());
		assertEquals("Y", server.doctors.get("13800000002").get("authentication").getAsString());

		// While requests are answered with ret 0 and a login-expired message, the profile loads
		// nothing and its save button must stay disabled.
		answeredBy(path -> "{\"ret\":0,\"msg\":\"登录已过期\"}", () -> {
			UserInfoActivity blank = start(UserInfoActivity.class, new Intent());
			waitForToast("登录已过期");
			assertFalse("a blank profile cannot be saved", blank.findViewById(R.id.modifyBtn).isEnabled());
		});
	}

	@Test
	public void aDoctorAppliesToTheExpertGroupAndTheCommittee() throws Exception {
		logIn("13800000003");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		// The same form serves both the expert-group row and the committee row. Each submission is
		// followed by reopening it with the same intent, which must show the under-review state.
		for (int row : new int[] { R.id.rl_user_sugest, R.id.rl_user_committee }) {
			click(tabs, row);
			JoinDoctorActivity join = follow(tabs, JoinDoctorActivity.class);
			assertEquals("王芳", ((TextView) join.findViewById(R.id.doctorNameEditText)).getText().toString());
			click(join, R.id.sumitBtn);
			waitForToast("申请已提交,请等待审核");
			JoinDoctorActivity again = start(JoinDoctorActivity.class, join.getIntent());
			waitFor("the application's state", () -> "正在审核".equals(((Button) again.findViewById(R.id.sumitBtn)).getText().toString()));
		}
		// The group application must carry the sub-department code, and the committee application
		// a certificate.
		String group = server.doctors.get("13800000003").getAsJsonObject("joingroup").toString();
		assertTrue(group, group.contains("\"doctor_department_sub\":\"D0102\""));
		assertTrue(server.doctors.get("13800000003").getAsJsonObject("joincommittee").has("doctor_certificate"));

		YDYLUser.currentUser().setDoctor(null); // as before the doctor's record has come
		JoinDoctorActivity blank = start(JoinDoctorActivity.class, new Intent());
		// With no doctor record, submitting is refused with a request to choose title, hospital
		// and department.
		click(blank, R.id.sumitBtn);
		waitForToast("请选择职称、医院和科室");
	}

	@Test
	public void thePersonalCentreShowsTheDoctorAndOpensHisScreens() throws Exception {
		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		// The header joins the name and department with two spaces and shows the rating as a
		// percentage. A verified doctor gets the verified badge.
		assertEquals("张明  内科", ((TextView) tabs.findViewById(R.id.doctorNameTextView)).getText().toString());
		assertEquals("98%", ((TextView) tabs.findViewById(R.id.goodflatrateTextView)).getText().toString());
		ImageView badge = (ImageView) tabs.findViewById(R.id.authenticationImageView);
		assertEquals(R.drawable.icon_yirenzheng, shadowOf(badge.getDrawable()).getCreatedFromResId());
		click(tabs, R.id.jionVIPLayout);
		JoinVipActivity vip = follow(tabs, JoinVipActivity.class);
		assertTrue(texts(vip.getWindow().getDecorView()).contains("加入会员"));
	}

	@Test
	public void theSettingsListOffersAboutFeedbackSharingUpdatesAndLogout() throws Exception {
		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		UserSettingActivity settings = openSettingsList(tabs);

		// Settings rows by position: 1 about, 2 feedback, 3 share through a chooser, 4 update
		// check.
		clickSetting(settings, 1);
		AboutActivity about = follow(settings, AboutActivity.class);
		assertEquals(List.of("医对医", "版本 1.0"), texts(about.findViewById(android.R.id.content)));

		clickSetting(settings, 2);
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		type(feedback, R.id.feedbackEditText, "希望增加夜间模式");
		click(feedback, R.id.feedbackBtn);
		waitForToast("感谢您的反馈");
		// The newest stored feedback must hold the typed text.
		assertEquals("希望增加夜间模式", server.feedbacks.get(server.feedbacks.size() - 1).get("feedback_content").getAsString());

		clickSetting(settings, 3);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		clickSetting(settings, 4);
		assertEquals("当前为最新版本", lastToast());

		click(tabs, R.id.tab_home);
		// Logging out must show a toast, close settings, return the tab bar to the main tab and
		// leave no logged-in user when one is restored.
		click(settings, R.id.logoutBtn);
		assertEquals("已退出登陆", lastToast());
		assertTrue(settings.isFinishing());
		assertTrue(((android.widget.RadioButton) tabs.findViewById(R.id.tab_main)).isChecked());
		assertFalse(LoginActivity_restored().isLogin());
	}

	/**
	 * Returns the user object that LoginActivity restores, whose isLogin must be false after
	 * logout.
	 */
	private static YDYLUser LoginActivity_restored() {
		return com.melnoren.ydyl.activity.LoginActivity.restoreUserObject();
	}
}
