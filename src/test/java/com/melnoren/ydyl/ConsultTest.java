/*
 * Walks consultation orders through the app's screens and view models with three seeded doctors:
 * 13800000001 applies in most tests, 13800000002 is 李华, and 13800000003 is a third doctor. Each
 * step logs in through the base class and drives screens with its click, type and follow helpers.
 * It then reads the server's consult and patient maps under onServer to check the order and expert
 * states. The helpers at the top build the usual path, from the specialist list or a main-tab
 * button to a submitted application and then to the order seen from either side. The tests chain
 * these to cover acceptance, payment, diagnosis, evaluation, cancellation and paging.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaren.ydyl.MyPatientActivity;
import com.belsaren.ydyl.OrderListActivity;
import com.belsaren.ydyl.PatientCaseListActivity;
import com.belsaren.ydyl.dataviews.ConsultListView;
import com.belsaren.ydyl.dataviews.MyPatientListView;
import com.google.gson.JsonObject;
import com.melnoren.ydyl.activity.ApplyConsultActivity;
import com.melnoren.ydyl.activity.AttachmentActivity;
import com.melnoren.ydyl.activity.DiagnoseDetailsActivity;
import com.melnoren.ydyl.activity.DiagnoseRecordActivity;
import com.melnoren.ydyl.activity.DoctorHomeActivity;
import com.melnoren.ydyl.activity.FastOrdersActivity;
import com.melnoren.ydyl.activity.MedicalRecordActivity;
import com.melnoren.ydyl.activity.PaymentActivity;
import com.melnoren.ydyl.activity.SpecialistActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.dataviews.ConsultDoctorListView;
import com.melnoren.ydyl.dataviews.ConsultOrderListView;
import com.melnoren.ydyl.dataviews.DiagnoseRecordListView;
import com.melnoren.ydyl.dataviews.FastOrderListView;
import com.melnoren.ydyl.dataviews.SpecialistListView;
import com.melnoren.ydyl.utils.APITestUtils;
import com.melnoren.ydyl.viewmodels.ConsultViewModel;
import com.melnoren.ydyl.viewmodels.ConversationViewModel;
import com.melnoren.ydyl.viewmodels.PaymentViewModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Consultations from applying to completion, and the order lists, between two seeded doctors.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest extends AppTestCase {

	/**
	 * Takes the last consult in the server map's iteration order, under the server lock, and
	 * returns a deep copy so that later server changes do not alter it; returns null when there
	 * are no consults.
	 */
	private static JsonObject latestConsult() {
		return onServer(() -> {
			JsonObject last = null;
			for (JsonObject consult : server.consults.values()) {
				last = consult;
			}
			return last == null ? null : last.deepCopy();
		});
	}

	/**
	 * Looks the consult up again by id, so a snapshot from latestConsult still gives the current
	 * state; returns the doctor_state of the expert row for the mobile, or null when that doctor
	 * is not among the experts.
	 */
	private static String expertState(JsonObject consult, String mobile) {
		return onServer(() -> {
			JsonObject row = ydylserver.YDYLServer.expert(server.consults.get(consult.get("consult_id").getAsString()), mobile);
			return row == null ? null : row.get("doctor_state").getAsString();
		});
	}

	/**
	 * Reads the live consult_state by id in the same way, rather than from the possibly stale
	 * snapshot.
	 */
	private static String orderState(JsonObject consult) {
		return onServer(() -> server.consults.get(consult.get("consult_id").getAsString()).get("consult_state").getAsString());
	}

	/** Applies from 李华's profile for the given purpose and patient. */
	private static ApplyConsultActivity applyToLiHua() throws Exception {
		// The applicant needs a patient named 赵大爷 for pickPatient; the specialist list must settle
		// at three rows, and row 1 is taken to be 李华, which the profile wait confirms.
		logIn("13800000001");
		APITestUtils.testAddPatient("赵大爷");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.ll_more_specialist);
		SpecialistActivity specialists = follow(tabs, SpecialistActivity.class);
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		waitFor("the specialists", () -> list.adapter.getCount() == 3);
		clickRow(list, 1);
		DoctorHomeActivity home = follow(specialists, DoctorHomeActivity.class);
		waitFor("the profile", () -> text(home, R.id.tv_doctor_name).equals("李华"));
		click(home, R.id.btn_goto_consult);
		return follow(home, ApplyConsultActivity.class);
	}

	/**
	 * Opens the patient picker for a result, clicks the first row whose first shown text is the
	 * name, and hands the result back; if no row matches, no row is clicked and returnResult's
	 * check that the picker is finishing decides the outcome.
	 */
	private static void pickPatient(ApplyConsultActivity apply, String name) {
		click(apply, R.id.btn_select_patients);
		MyPatientActivity patients = openForResult(apply, MyPatientActivity.class);
		MyPatientListView list = (MyPatientListView) patients.findViewById(R.id.myPatientListView);
		waitFor("my patients", () -> list.adapter.getCount() > 0);
		for (int i = 0; i < list.adapter.getCount(); i++) {
			if (texts(list.adapter.getView(i, null, list.getRefreshableView())).get(0).equals(name)) {
				clickRow(list, i);
				break;
			}
		}
		returnResult(patients, apply);
	}

	@Test
	public void anApplicationIsCheckedInOrderThenSentToTheDoctor() throws Exception {
		ApplyConsultActivity apply = applyToLiHua();
		assertShown("李华's row", experts(apply).getChildAt(0));
		// The expert list is sized to its one row, which must be fully shown.
		assertEquals(experts(apply).getChildAt(0).getHeight(), experts(apply).getHeight());
		// Each submit below is refused by the next missing field in turn: purpose, age, sex,
		// diagnosis and condition.
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请选择咨询目的", lastToast());
		click(apply, R.id.btn_treatment);
		pickPatient(apply, "赵大爷");
		// Picking the patient fills the diagnosis from that patient's record.
		assertEquals("肠胃炎", text(apply, R.id.et_patient_diagnose));
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请填写患者年龄", lastToast());
		type(apply, R.id.et_patient_age, "70");
		type(apply, R.id.et_patient_sex, "");
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请填写患者性别", lastToast());
		type(apply, R.id.et_patient_sex, "男");
		type(apply, R.id.et_patient_diagnose, "");
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请填写诊断信息", lastToast());
		// Choosing the diagnosis purpose as well clears the diagnosis refusal even though that
		// field stays empty, and it makes the stored purpose 诊断,治疗.
		click(apply, R.id.btn_diagnose);
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请填写基本病情", lastToast());

		// The speech button leaves the condition field empty.
		click(apply, R.id.btn_speech_to_text);
		assertEquals("", text(apply, R.id.et_condition));
		type(apply, R.id.et_condition, "腹痛两周");
		click(apply, R.id.rl_apply_consult_opration);
		// The progress text switches to the cancel label once the order exists, which is the
		// signal every submit here waits for.
		waitFor("the waiting order", () -> text(apply, R.id.tv_consult_progress).startsWith("取消咨询"));

		JsonObject consult = latestConsult();
		assertEquals("诊断,治疗", consult.get("consult_purpose").getAsString());
		assertEquals("赵大爷", consult.get("patient_name").getAsString());
		assertEquals("一对一咨询", consult.get("consult_method").getAsString());
		// Only 李华 was invited, and his expert row starts in state 1.
		assertEquals("1", expertState(consult, "13800000002"));
	}

	@Test
	public void attachmentsAreAddedRemovedAndUploadedWithTheApplication() throws Exception {
		ApplyConsultActivity apply = applyToLiHua();
		click(apply, R.id.btn_diagnose);
		type(apply, R.id.et_patient_age, "45");
		type(apply, R.id.et_patient_sex, "女");
		type(apply, R.id.et_condition, "咳嗽");
		// The same small file is picked twice, giving two attachment rows.
		File report = File.createTempFile("report", ".pdf");
		Files.write(report.toPath(), "检查报告".getBytes("UTF-8"));

		click(apply, R.id.btn_add_attachment);
		AttachmentActivity files = openForResult(apply, AttachmentActivity.class);
		for (int i = 0; i < 2; i++) {
			click(files, R.id.btn_add_attachment_item);
			Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
			shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
		}
		android.widget.ListView list = (android.widget.ListView) files.findViewById(R.id.lv_attachments);
		assertEquals(2, list.getAdapter().getCount());
		// Tapping the second row removes it, leaving one.
		list.performItemClick(null, 1, 1);
		assertEquals(1, list.getAdapter().getCount());
		// returnResult requires the attachment screen to be finishing, so it is finished by hand
		// here.
		files.finish();
		returnResult(files, apply);
		assertEquals("1", text(apply, R.id.tv_attchment_file_number));

		click(apply, R.id.rl_apply_consult_opration);
		waitFor("the waiting order", () -> text(apply, R.id.tv_consult_progress).startsWith("取消咨询"));
		// The server stores an address for the uploaded file, and reading from that address must
		// give back the picked bytes.
		String path = latestConsult().getAsJsonArray("attachment").get(0).getAsJsonObject().get("attachment_path").getAsString();
		try (java.io.InputStream in = new java.net.URL(path).openStream()) {
			assertEquals("检查报告", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * Applies from a main-tab button with no patient. Submitting before a doctor is chosen is
	 * refused; the specialist picker then returns either nothing (pickRow -1) or the row whose
	 * checkbox was ticked.
	 */
	private static ApplyConsultActivity applyFromMainTab(int button, int pickRow) throws Exception {
		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, button);
		ApplyConsultActivity apply = follow(tabs, ApplyConsultActivity.class);
		click(apply, R.id.btn_diagnose);
		click(apply, R.id.rl_apply_consult_opration);
		assertEquals("请选择要咨询的医生", lastToast());
		click(apply, R.id.btn_select_doctor);
		SpecialistActivity specialists = openForResult(apply, SpecialistActivity.class);
		SpecialistListView list = (SpecialistListView) specialists.findViewById(R.id.lv_specialist);
		waitFor("the specialists", () -> list.adapter.getCount() == 3);
		if (pickRow >= 0) {
			// Ticks the checkbox on a row view that the adapter builds fresh, not on a view
			// already on screen.
			list.adapter.getView(pickRow, null, list.getRefreshableView()).findViewById(R.id.cb_specialist).performClick();
		}
		click(specialists, R.id.btn_specialist_ok);
		returnResult(specialists, apply);
		type(apply, R.id.et_patient_age, "30");
		type(apply, R.id.et_patient_sex, "男");
		type(apply, R.id.et_condition, "头痛");
		click(apply, R.id.rl_apply_consult_opration);
		waitFor("the waiting order", () -> text(apply, R.id.tv_consult_progress).startsWith("取消咨询"));
		return apply;
	}

	@Test
	public void aBroadcastGoesToTheListedDoctorsAndManyGoesToThePicked() throws Exception {
		applyFromMainTab(R.id.btn_apply_consult, -1);
		JsonObject broadcast = latestConsult();
		assertEquals("broadcast", broadcast.get("consult_num").getAsString());
		assertEquals("1", expertState(broadcast, "13800000002"));
		// A broadcast carries 李华 as an expert in state 1 but does not include the applicant
		// himself.
		assertEquals(null, expertState(broadcast, "13800000001"));

		applyFromMainTab(R.id.btn_multi_consult, 2);
		JsonObject many = latestConsult();
		assertEquals("多人咨询", many.get("consult_method").getAsString());
		// Picking row 2 alone sends the many-doctor order to 13800000003 only.
		assertEquals(1, many.getAsJsonArray("experts").size());
		assertEquals("1", expertState(many, "13800000003"));
	}

	/** Opens the newest order from the 预约 tab, on my orders or on the orders for me. */
	private static ApplyConsultActivity openOrder(String mobile, boolean forMe) throws Exception {
		// The list for the chosen side must hold at least one order, and its first row is taken as
		// the newest; a non-empty condition field marks the order details as loaded.
		logIn(mobile);
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_consult_order);
		if (forMe) {
			click(tabs, R.id.rb_consult_for_me);
		}
		ConsultOrderListView list = (ConsultOrderListView) tabs.findViewById(forMe ? R.id.lv_consult_me_orders : R.id.lv_myconsult_orders);
		waitFor("the orders", () -> list.getAdapter().getCount() > 0);
		clickRow(list, 0);
		ApplyConsultActivity order = follow(tabs, ApplyConsultActivity.class);
		waitFor("the order", () -> text(order, R.id.et_condition).length() > 0);
		return order;
	}

	@Test
	public void theApplicantCancelsAWaitingOrderOnceTheWaitIsOver() throws Exception {
		submit(applyToLiHua());
		JsonObject consult = latestConsult();
		ApplyConsultActivity order = openOrder("13800000001", false);
		// A click while the order is still waiting leaves its state at 0; advancing the main
		// looper by six minutes brings the cancel label back, and after that the same click
		// cancels.
		click(order, R.id.rl_apply_consult_opration);
		assertEquals("0", orderState(consult));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertEquals("取消咨询", text(order, R.id.tv_consult_progress));
		click(order, R.id.rl_apply_consult_opration);
		waitForToast("咨询已取消");
		assertEquals("3", orderState(consult));
		// Cancelling moves the order to state 3 and the invited expert to state 7.
		assertEquals("7", expertState(consult, "13800000002"));
		assertEquals("已取消", text(order, R.id.tv_consult_progress));
	}

	private static ConsultDoctorListView experts(Activity order) {
		return (ConsultDoctorListView) order.findViewById(R.id.lv_orders);
	}

	/**
	 * Builds row 0 of the expert list with no recycled view, so its texts can be read whether or
	 * not the row is laid out.
	 */
	private static View expertRow(Activity order) {
		return experts(order).adapter.getView(0, null, experts(order));
	}

	@Test
	public void anOrderRunsFromAcceptanceThroughDiagnosisToEvaluation() throws Exception {
		ApplyConsultActivity apply = applyToLiHua();
		click(apply, R.id.btn_diagnose);
		pickPatient(apply, "赵大爷");
		type(apply, R.id.et_patient_age, "70");
		type(apply, R.id.et_condition, "胸闷");
		click(apply, R.id.rl_apply_consult_opration);
		waitFor("the waiting order", () -> text(apply, R.id.tv_consult_progress).startsWith("取消咨询"));
		JsonObject consult = latestConsult();
		String id = consult.get("consult_id").getAsString();

		ApplyConsultActivity invited = openOrder("13800000002", true);
		assertEquals("同意咨询", text(invited, R.id.tv_doctor_state));
		// 李华 accepts from the orders sent to him; his row then reads 待付款 and his expert state
		// becomes 2.
		click(invited, R.id.tv_doctor_state);
		waitFor("待付款", () -> text(invited, R.id.tv_doctor_state).equals("待付款"));
		assertEquals("2", expertState(consult, "13800000002"));

		ApplyConsultActivity mine = openOrder("13800000001", false);
		// The fourth text of the applicant's expert row shows the same state.
		assertEquals("待付款", texts(expertRow(mine)).get(3));
		expertRow(mine).findViewById(R.id.tv_doctor_state).performClick();
		// Paying opens PaymentActivity for a result with amount 150 and 李华's phone; the test pays
		// through PaymentViewModel instead of driving that screen, using a callback that fails on
		// any error.
		Intent payment = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("150", payment.getStringExtra("amount"));
		assertEquals("13800000002", payment.getStringExtra("targetPhone"));
		new PaymentViewModel(mine).balancePay(id, "150", "13800000002", callback());
		waitFor("咨询中", () -> "3".equals(expertState(consult, "13800000002")));

		// 李华 ends the conversation, which the test pairs with expert state 5.
		logIn("13800000002");
		ConversationViewModel chat = new ConversationViewModel(mine);
		chat.setConsultId(id);
		chat.closeConversationForProfession(callback());
		waitFor("待诊断", () -> "5".equals(expertState(consult, "13800000002")));

		ApplyConsultActivity diagnose = openOrder("13800000002", true);
		click(diagnose, R.id.btn_medicalrecord);
		PatientCaseListActivity patientRecord = follow(diagnose, PatientCaseListActivity.class);
		waitFor("the patient's record", () -> text(patientRecord, R.id.patient_nameTextView).equals("赵大爷"));
		assertEquals("写诊断", text(diagnose, R.id.tv_doctor_state));
		// Confirming an empty diagnosis dialog is refused with a toast; the second attempt types a
		// diagnosis and submits it, which leaves the expert in state 4 until the applicant
		// evaluates.
		click(diagnose, R.id.tv_doctor_state);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		assertEquals("诊断信息不能为空!", lastToast());
		click(diagnose, R.id.tv_doctor_state);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_diagnose)).setText("稳定型心绞痛");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		waitForToast("请等待患者评价!");
		assertEquals("4", expertState(consult, "13800000002"));

		ApplyConsultActivity done = openOrder("13800000001", false);
		click(done, R.id.ll_diagnose_record);
		DiagnoseRecordActivity records = follow(done, DiagnoseRecordActivity.class);
		DiagnoseRecordListView recordList = (DiagnoseRecordListView) records.findViewById(R.id.lv_diagnose_record);
		waitFor("the diagnosis", () -> recordList.adapter.getCount() == 1);
		clickRow(recordList, 0);
		DiagnoseDetailsActivity details = follow(records, DiagnoseDetailsActivity.class);
		assertEquals("稳定型心绞痛", text(details, R.id.tv_diagnose_content));
		// When the applicant opens the medical record, it starts with isView set.
		click(done, R.id.btn_medicalrecord);
		Intent record = shadowOf(done).getNextStartedActivity();
		assertEquals(PatientCaseListActivity.class.getName(), record.getComponent().getClassName());
		assertTrue(record.getBooleanExtra("isView", false));

		assertEquals("待评价", texts(expertRow(done)).get(3));
		assertShown("the expert row", experts(done).getChildAt(0));
		// Evaluating from the laid-out row completes the order: expert state 6 and order state 2.
		// The screen's own fields, read through reflection, show the completed state and a
		// refetched detail with consult_state 2.
		experts(done).getChildAt(0).findViewById(R.id.tv_doctor_state).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
		waitForToast("评价成功");
		assertEquals("6", expertState(consult, "13800000002"));
		assertEquals("2", orderState(consult));
		assertEquals(com.melnoren.ydyl.utils.GlobalEnum.ConsultOrderState.CONSULT_COMPLETED, field(done, "mOrderState"));
		waitFor("the order refetched", () -> "2".equals(((com.melnoren.ydyl.models.ConsultDetailsModel) field(done, "consultDetails")).consult_state));
	}

	/**
	 * A callback for view-model calls that turns any error into an AssertionError and ignores
	 * results.
	 */
	private static com.melnoren.ydyl.http.api.HttpInterface.HTTPCallBack callback() {
		return new com.melnoren.ydyl.http.api.HttpInterface.HTTPCallBack() {
			@Override
			public void onError(String error) {
				throw new AssertionError(error);
			}

			@Override
			public void onComplete(Object result) {
			}
		};
	}

	/** The logged-in doctor broadcasts a diagnosis request about the illness, without the screen. */
	private static void broadcast(String illness) {
		new ConsultViewModel(YDYLApp.getInstance()).applyConsult(com.melnoren.ydyl.utils.GlobalEnum.ConsultMode.BROADCAST, "诊断", null, "", "40", "男", "", illness, callback());
	}

	@Test
	public void anotherDoctorTakesABroadcastFromTheFastOrders() throws Exception {
		applyFromMainTab(R.id.btn_apply_consult, -1);
		JsonObject broadcast = latestConsult();
		broadcast("胸闷");
		// The submitted order is compared by id with the newest server consult, so the wait ends
		// once the extra broadcast is stored.
		waitFor("a second broadcast", () -> !latestConsult().get("consult_id").equals(broadcast.get("consult_id")));
		logIn("13800000003");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.btn_quick_order);
		FastOrdersActivity fast = follow(tabs, FastOrdersActivity.class);
		FastOrderListView list = (FastOrderListView) fast.findViewById(R.id.lv_fast_orders);
		android.widget.ListView rows = list.getRefreshableView();
		waitFor("the open broadcasts", () -> list.adapter.getCount() > 1);
		int before = list.adapter.getCount();
		com.melnoren.ydyl.models.ConsultOrderModel first = list.adapter.getItem(0), second = list.adapter.getItem(1);
		// The first data row comes after the list's header views, so it is built at position
		// getHeaderViewsCount().
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("胸闷", texts(row).get(2));
		// Both are taken before either reply arrives; each reply removes its own order.
		row.findViewById(R.id.btn_accept_order).performClick();
		rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.btn_accept_order).performClick();
		// The list must shrink by exactly two, and neither taken model may remain in it.
		waitFor("the taken orders gone", () -> list.adapter.getCount() == before - 2);
		assertFalse(list.adapter.mList.contains(first) || list.adapter.mList.contains(second));
		// Taking a broadcast puts the taker in state 2 on it.
		assertEquals("2", expertState(broadcast, "13800000003"));
	}

	@Test
	public void theOrderListsFollowTheMonthAndTheStateFilters() throws Exception {
		submit(applyToLiHua());
		ApplyConsultActivity invited = openOrder("13800000002", true);
		// 李华 accepts, so the applicant now has an order waiting for payment.
		click(invited, R.id.tv_doctor_state);
		waitFor("待付款", () -> text(invited, R.id.tv_doctor_state).equals("待付款"));

		logIn("13800000001");
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_consult_order);
		ConsultOrderListView mine = (ConsultOrderListView) tabs.findViewById(R.id.lv_myconsult_orders);
		waitFor("this month's orders", () -> mine.getAdapter().getCount() > 0);

		click(tabs, R.id.btn_order_state);
		android.widget.RadioGroup states = (android.widget.RadioGroup) tabs.findViewById(R.id.rg_consult_order_state);
		assertEquals("待付款", ((TextView) states.getChildAt(1)).getText().toString());
		states.getChildAt(1).performClick();
		// Counts the applicant's orders with any expert in state 2 by matching the experts JSON
		// text; the list shows one page of at most ten, so 3 waiting orders give 3 rows and 14
		// give 10.
		long waiting = onServer(() -> server.consults.values().stream().filter(c -> c.get("doctor_mobile").getAsString().equals("13800000001")
				&& c.getAsJsonArray("experts").toString().contains("\"doctor_state\":\"2\"")).count());
		waitFor("the orders waiting for payment", () -> mine.getAdapter().getCount() == Math.min(10, waiting));
		assertEquals(com.melnoren.ydyl.utils.GlobalEnum.DoctorState.WAITTING_PAYMENT, mine.getDoctorState());

		click(tabs, R.id.btn_order_date);
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		com.melnoren.ydyl.libs.wheelview.WheelView year = (com.melnoren.ydyl.libs.wheelview.WheelView) picker.findViewById(R.id.year);
		// Steps the year wheel back by one; every order was created this year, so the list must
		// empty, and the date button then starts with last year.
		year.setCurrentItem(year.getCurrentItem() - 1);
		picker.findViewById(R.id.btn_dialog_sure).performClick();
		waitFor("last year's orders", () -> mine.getAdapter().getCount() == 0);
		assertTrue(text(tabs, R.id.btn_order_date).startsWith(String.valueOf(java.time.LocalDate.now().getYear() - 1)));

		click(tabs, R.id.rb_consult_for_me);
		// On the orders-for-me side the same filter reads 待收款.
		assertEquals("待收款", ((TextView) states.getChildAt(1)).getText().toString());
	}

	/**
	 * Fills the fields needed to submit, with diagnosis as the purpose, and waits for the order to
	 * exist.
	 */
	private static void submit(ApplyConsultActivity apply) {
		click(apply, R.id.btn_diagnose);
		type(apply, R.id.et_patient_age, "50");
		type(apply, R.id.et_patient_sex, "男");
		type(apply, R.id.et_condition, "发热");
		click(apply, R.id.rl_apply_consult_opration);
		waitFor("the waiting order", () -> text(apply, R.id.tv_consult_progress).startsWith("取消咨询"));
	}

	@Test
	public void myOrdersInThePersonalCentreShowBothTabs() throws Exception {
		submit(applyToLiHua());
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.rl_user_order);
		OrderListActivity orders = follow(tabs, OrderListActivity.class);
		// OrderListActivity keeps its two lists in fragments tagged 1 and 2; the first holds the
		// applicant's own orders.
		ConsultListView mine = (ConsultListView) orders.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.consultListView);
		waitFor("my orders", () -> mine.adapter.getCount() > 0);
		assertEquals("我咨询的", texts(mine.adapter.getView(0, null, mine.getRefreshableView())).get(2));
		click(orders, R.id.consultMeRadion);
		assertTrue(orders.getSupportFragmentManager().findFragmentByTag("2").isVisible());
		// After recreation, the content container must hold exactly the two fragments' views
		// again.
		OrderListActivity turned = recreate(orders);
		assertEquals(2, ((android.view.ViewGroup) turned.findViewById(R.id.content)).getChildCount());

		// Eleven more orders plus the one already submitted guarantee a second page after the
		// first ten.
		for (int i = 0; i < 11; i++) {
			broadcast("分页" + i);
		}
		waitFor("the new orders", () -> onServer(() -> server.consults.values().stream().filter(c -> c.get("patient_illness").getAsString().startsWith("分页")).count()) >= 11);
		ConsultListView[] lists = new ConsultListView[2];
		// Two separate screens each load the same first page, so one can fail a page that the
		// other then loads normally.
		for (int i = 0; i < 2; i++) {
			click(tabs, R.id.rl_user_order);
			OrderListActivity screen = follow(tabs, OrderListActivity.class);
			ConsultListView list = lists[i] = (ConsultListView) screen.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.consultListView);
			waitFor("the first page", () -> list.adapter.getCount() == 10);
		}
		// The first screen's page-two request fails under the error reply and shows its toast.
		answeredBy(path -> "{\"ret\":0,\"msg\":\"网络错误\"}", () -> {
			pull(lists[0], true);
			waitForToast("网络错误");
		});
		long all = onServer(() -> server.consults.values().stream().filter(c -> c.get("doctor_mobile").getAsString().equals("13800000001")).count());
		for (ConsultListView list : lists) {
			pull(list, true);
			// All of the applicant's orders are counted on the server; page two brings the list to
			// 20 rows, or to that count if it is smaller, so 12 orders give 12 rows.
			waitFor("the second page", () -> list.adapter.getCount() == Math.min(20, all));
		}
		// Equal rows show that the failed screen asked for page two again instead of skipping it.
		assertEquals("the failed page is asked for again", rows(lists[1]), rows(lists[0]));
	}

	/**
	 * Each row is turned into the string form of its shown texts, so two lists can be compared.
	 */
	private static java.util.List<String> rows(ConsultListView list) {
		java.util.List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			rows.add(texts(list.adapter.getView(i, null, list.getRefreshableView())).toString());
		}
		return rows;
	}

	@Test
	public void aPatientsMedicalRecordShowsHisCases() throws Exception {
		logIn("13800000003");
		APITestUtils.testAddPatient("钱婆婆");
		// The added patient may not be stored yet when the call returns, so the test waits for it
		// on the server before reading its id.
		waitFor("the patient", () -> onServer(() -> server.patients.values().stream().anyMatch(p -> "钱婆婆".equals(p.get("patient_name").getAsString()))));
		String id = onServer(() -> server.patients.values().stream().filter(p -> "钱婆婆".equals(p.get("patient_name").getAsString())).findFirst().get().get("patient_id").getAsString());
		MedicalRecordActivity record = start(MedicalRecordActivity.class, new Intent().putExtra("patientId", id));
		waitFor("the patient's record", () -> texts(record.getWindow().getDecorView()).contains("钱婆婆"));
		// The record screen shows the patient's name and a case diagnosis of 肠胃炎.
		assertTrue(texts(record.getWindow().getDecorView()).contains("肠胃炎"));
	}

	@Test
	public void theFastOrdersComeTenToAPage() throws Exception {
		logIn("13800000001");
		for (int i = 0; i < 11; i++) {
			broadcast("广播" + i);
		}
		waitFor("the broadcasts", () -> onServer(() -> server.consults.values().stream()
				.filter(c -> c.get("patient_illness").getAsString().startsWith("广播")).count()) == 11);
		// Counts the open broadcasts that 13800000002 has not already accepted, by a text match on
		// the consult JSON; that doctor's second page holds 20 rows, or that count if it is
		// smaller.
		long open = onServer(() -> server.consults.values().stream().filter(c -> "broadcast".equals(c.get("consult_num").getAsString())
				&& "0".equals(c.get("consult_state").getAsString()) && !c.toString().contains("\"doctor_mobile\":\"13800000002\",\"doctor_state\":\"2\"")).count());
		logIn("13800000002");
		FastOrdersActivity fast = start(FastOrdersActivity.class, new Intent());
		FastOrderListView list = (FastOrderListView) fast.findViewById(R.id.lv_fast_orders);
		android.widget.ListView rows = list.getRefreshableView();
		// Counts data rows only, leaving out the list's header and footer views.
		waitFor("the first page", () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10);
		pull(list, true);
		waitFor("the second page", () -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == Math.min(20, open));
	}
}
