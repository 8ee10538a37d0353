/*
 * Checks the doctor's patient screens through Robolectric: adding patients through the API helper,
 * the paged and searchable list, picking a patient for a consultation, the add, edit and delete
 * form, case records with images, and the imaging studies. Tests reach a screen either from the
 * tabs or by starting its activity with the extras it reads. They then poll with waitFor until a
 * list adapter or the test server's patients map shows the expected state. Helpers look patients
 * up by name in that map, and each test adds names that no other test here uses.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belsaren.ydyl.IllImageDetailActivity;
import com.belsaren.ydyl.MyPatientActivity;
import com.belsaren.ydyl.PatientCaseListActivity;
import com.belsaren.ydyl.PatientCaseModefyActivity;
import com.belsaren.ydyl.PatientDetailActivity;
import com.belsaren.ydyl.PatientOtherPicsActivity;
import com.belsaren.ydyl.dataviews.IllImageListView;
import com.belsaren.ydyl.dataviews.MyPatientListView;
import com.belsaren.ydyl.dataviews.PatientCaseListView;
import com.belsaren.ydyl.models.PatientModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;
import com.melnoren.ydyl.utils.APITestUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's patients, their case records and images, from the personal centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientsTest extends AppTestCase {

	/**
	 * Adds count patients named prefix1, prefix2 and so on for the account. After each add it
	 * waits until the server holds exactly i patients with that prefix, so the adds reach the
	 * server one at a time and in order.
	 */
	private static void addPatients(String mobile, int count, String prefix) {
		logIn(mobile);
		for (int i = 1; i <= count; i++) {
			APITestUtils.testAddPatient(prefix + i);
			// added is an effectively final copy of i for the lambda.
			long added = i;
			waitFor("the patients", () -> onServer(() -> server.patients.values().stream()
					.filter(p -> p.get("patient_name").getAsString().startsWith(prefix)).count()) == added);
		}
	}

	/**
	 * Reaches the list through the home tab's rl_user_energy entry.
	 */
	private static MyPatientActivity openMyPatients() throws Exception {
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		click(tabs, R.id.rl_user_energy);
		return follow(tabs, MyPatientActivity.class);
	}

	/**
	 * Takes the first text of each rendered row as the name, so it checks what the row displays
	 * and not the model behind it.
	 */
	private static List<String> names(MyPatientListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			names.add(texts(list.adapter.getView(i, null, list.getRefreshableView())).get(0));
		}
		return names;
	}

	@Test
	public void aSamplePatientIsAddedForTheCurrentDoctor() {
		addPatients("13800000001", 1, "样例");
		JsonObject patient = patient("样例1");
		// The sample patient is tied to the logged-in account and carries the helper's diagnosis.
		assertEquals("13800000001", patient.get("doctor_mobile").getAsString());
		assertEquals("肠胃炎", patient.get("patient_diagnosis").getAsString());
	}

	@Test
	public void myPatientsComeInPagesAndAreSearchedByName() throws Exception {
		addPatients("13800000002", 12, "患者");
		MyPatientActivity patients = openMyPatients();
		MyPatientListView list = (MyPatientListView) patients.findViewById(R.id.myPatientListView);
		// Twelve patients fill a first page of ten, and 患者12 is on it, so the page is not just the
		// first ten that were added.
		waitFor("the first page", () -> list.adapter.getCount() == 10);
		List<String> firstPage = names(list);
		assertTrue(firstPage.contains("患者12"));

		type(patients, R.id.searchEditText, "患者1");
		click(patients, R.id.searchBtn);
		// The expected search result is the first-page names that contain 患者1, for example 患者12,
		// 患者11 and 患者10. That gives at least three and fewer than ten rows.
		List<String> expected = new ArrayList<String>();
		for (String name : firstPage) {
			if (name.contains("患者1")) {
				expected.add(name);
			}
		}
		assertTrue(expected.size() >= 3 && expected.size() < 10);
		assertEquals(expected, names(list));
		type(patients, R.id.searchEditText, "");
		click(patients, R.id.searchBtn);
		// Clearing the search brings back exactly the first page.
		assertEquals(firstPage, names(list));

		// The total counts every patient of this account on the server. The second page should
		// therefore bring the list to min(20, total), which is 12 with twelve patients.
		long total = onServer(() -> server.patients.values().stream().filter(p -> "13800000002".equals(p.get("doctor_mobile").getAsString())).count());
		pull(list, true);
		waitFor("the second page", () -> list.adapter.getCount() == Math.min(20, total));
		// The two oldest patients are on the second page, unless more than 20 patients push them
		// further.
		assertTrue(names(list).containsAll(List.of("患者1", "患者2")) || total > 20);
		pull(list, false);
		waitFor("the first page again", () -> names(list).equals(firstPage));
	}

	@Test
	public void aPatientPickedForAConsultationComesBack() throws Exception {
		addPatients("13800000003", 12, "会诊");
		// isConsult makes a row click hand the patient back instead of opening the record.
		MyPatientActivity patients = start(MyPatientActivity.class, new Intent().putExtra("isConsult", true));
		MyPatientListView list = (MyPatientListView) patients.findViewById(R.id.myPatientListView);
		waitFor("the first page", () -> list.adapter.getCount() == 10);
		long total = onServer(() -> server.patients.values().stream().filter(p -> "13800000003".equals(p.get("doctor_mobile").getAsString())).count());
		pull(list, true);
		waitFor("the second page", () -> list.adapter.getCount() == Math.min(20, total));
		clickRow(list, names(list).indexOf("会诊9"));
		// Picking the row finishes the activity, with the patient in the result as the
		// patientModel parcelable.
		assertTrue(patients.isFinishing());
		PatientModel picked = shadowOf(patients).getResultIntent().getExtras().getParcelable("patientModel");
		assertEquals("会诊9", picked.getPatient_name());
	}

	/**
	 * Walks the required fields in order. Before each field is filled, a submit must be refused
	 * with that field's toast, which checks that the form validates in this order and stops at the
	 * first empty field. Sex is chosen from the first item of a dialog, and every other field is
	 * typed into the view found by its name. The case code is filled after the loop with no
	 * refused submit before it.
	 */
	private static PatientDetailActivity fillPatient(PatientDetailActivity form, String name) {
		String[][] fields = { { "patientNameEditText", name, "请填写姓名" }, { "sex", "男", "请填写性别" },
				{ "patientAgeEditText", "56", "请填写年龄" }, { "patientMobileEditText", "13500000000", "请填写联系方式" },
				{ "patientBloodtypeEditText", "B", "请填写血型" }, { "patientDiagnosisEditText", "冠心病", "请填写诊断" },
				{ "patientGeneticHistoryEditText", "无", "请填写遗传病史" } };
		for (String[] field : fields) {
			click(form, R.id.submitInfoBtn);
			assertEquals(field[2], lastToast());
			if (field[0].equals("sex")) {
				click(form, R.id.sexRelativeLayout);
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			} else {
				type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
			}
		}
		type(form, R.id.patientCodeEditText, "BL0001");
		return form;
	}

	@Test
	public void aPatientIsAddedEditedAndDeleted() throws Exception {
		logIn("13800000001");
		MyPatientActivity patients = openMyPatients();
		click(patients, R.id.addPatientBtn);
		PatientDetailActivity add = fillPatient(follow(patients, PatientDetailActivity.class), "陈刚");
		// The server's patient count must grow by one.
		int before = server.patients.size();
		click(add, R.id.submitInfoBtn);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		assertEquals(before + 1, server.patients.size());

		MyPatientListView list = (MyPatientListView) patients.findViewById(R.id.myPatientListView);
		// The list is brought back to the front before waiting for the new name.
		comeBack(patients);
		waitFor("the new patient", () -> names(list).contains("陈刚"));

		clickRow(list, names(list).indexOf("陈刚"));
		PatientCaseListActivity record = follow(patients, PatientCaseListActivity.class);
		waitFor("the header", () -> "冠心病".equals(text(record, R.id.patient_diagnosisTextView)));
		click(record, R.id.modifyPatientBtn);
		PatientDetailActivity edit = follow(record, PatientDetailActivity.class);
		// The edit form is filled from the record, so the age shows 56 before it is changed.
		assertEquals("56", text(edit, R.id.patientAgeEditText));
		type(edit, R.id.patientAgeEditText, "57");
		click(edit, R.id.submitInfoBtn);
		waitForToast("修改成功");
		assertEquals("57", patient("陈刚").get("patient_age").getAsString());

		click(edit, R.id.deleteInfoBtn);
		waitForToast("删除成功");
		// Deleting from the edit form finishes both the form and the record screen behind it.
		assertTrue(edit.isFinishing() && record.isFinishing());
		assertFalse(onServer(() -> server.patients.values().stream().anyMatch(p -> "陈刚".equals(p.get("patient_name").getAsString()))));
	}

	private static JsonObject patient(String name) {
		// Returns the first patient on the server with exactly this name. get throws
		// NoSuchElementException if none matches.
		return onServer(() -> server.patients.values().stream().filter(p -> name.equals(p.get("patient_name").getAsString())).findFirst().get());
	}

	/**
	 * Starts the record screen with the patient_id looked up on the server, then waits until the
	 * header shows the name.
	 */
	private static PatientCaseListActivity openRecord(String name) {
		PatientCaseListActivity record = start(PatientCaseListActivity.class,
				new Intent().putExtra("patientid", patient(name).get("patient_id").getAsString()));
		waitFor("the header", () -> name.equals(text(record, R.id.patient_nameTextView)));
		return record;
	}

	@Test
	public void casesAreAddedWithImagesEditedAndDeleted() throws Exception {
		logIn("13800000002");
		PatientDetailActivity add = fillPatient(start(PatientDetailActivity.class, new Intent()), "孙丽");
		click(add, R.id.submitInfoBtn);
		waitForToast("添加成功");
		PatientCaseListActivity record = openRecord("孙丽");

		shadowOf(record).clickMenuItem(R.id.add);
		PatientCaseModefyActivity form = follow(record, PatientCaseModefyActivity.class);
		click(form, R.id.submitBtn);
		// An empty description is refused with 请填写病情.
		assertEquals("请填写病情", lastToast());
		click(form, R.id.zhuyuanRadion);
		type(form, R.id.illnessBriefEditText, "胸痛三天");
		// Each image slot is filled by clicking it and running pickAndCrop, so the case goes up
		// with two attachments.
		click(form, R.id.caseImageView0);
		pickAndCrop(form);
		click(form, R.id.caseImageView1);
		pickAndCrop(form);
		click(form, R.id.submitBtn);
		// The form finishing marks the save: the server then holds one case of type 住院 with two
		// attachments.
		waitFor("the case with its images", () -> form.isFinishing());
		JsonObject saved = patient("孙丽").getAsJsonArray("patientdetail").get(0).getAsJsonObject();
		assertEquals("住院", saved.get("case_type").getAsString());
		assertEquals(2, saved.getAsJsonArray("attachment").size());

		PatientCaseListView cases = (PatientCaseListView) record.findViewById(R.id.patientCaseListView);
		// Waits until the list shows the case before its row's edit button is clicked.
		firstCase(cases);
		cases.adapter.getView(0, null, cases.getRefreshableView()).findViewById(R.id.modefyCaseBtn).performClick();
		PatientCaseModefyActivity edit = follow(record, PatientCaseModefyActivity.class);
		assertEquals("胸痛三天", text(edit, R.id.illnessBriefEditText));
		click(edit, R.id.caseImageView0);
		// Clicking a slot that holds a stored image deletes it on the server, which leaves one
		// attachment.
		waitFor("the stored image deleted", () -> saved().getAsJsonArray("attachment").size() == 1);
		click(edit, R.id.shoushuRadion);
		click(edit, R.id.submitBtn);
		waitFor("the changed case", () -> edit.isFinishing());
		assertEquals("手术", saved().get("case_type").getAsString());

		// The delete form gets the case directly as a Serializable extra rather than through the
		// list.
		PatientCaseModefyActivity delete = start(PatientCaseModefyActivity.class, new Intent().putExtra("case", firstCase(cases)));
		click(delete, R.id.deleteBtn);
		waitFor("the case deleted", () -> patient("孙丽").getAsJsonArray("patientdetail").size() == 0);
	}

	/**
	 * Reads the test's only case from the server on each call, so every check sees the latest
	 * state.
	 */
	private static JsonObject saved() {
		JsonArray cases = patient("孙丽").getAsJsonArray("patientdetail");
		return cases.get(0).getAsJsonObject();
	}

	/**
	 * Refreshes the list and waits for exactly one case. The cast lets the item go into an Intent
	 * as a Serializable extra.
	 */
	private static java.io.Serializable firstCase(PatientCaseListView cases) throws Exception {
		cases.refreshData();
		waitFor("the cases", () -> cases.adapter.getCount() == 1);
		return (java.io.Serializable) cases.adapter.getItem(0);
	}

	@Test
	public void aPatientsImagingStudiesOpenByTheirAddress() throws Exception {
		logIn("13800000003");
		PatientDetailActivity add = fillPatient(start(PatientDetailActivity.class, new Intent()), "周伟");
		click(add, R.id.submitInfoBtn);
		waitForToast("添加成功");
		PatientCaseListActivity record = openRecord("周伟");
		click(record, R.id.patient_imagesBtn);
		PatientOtherPicsActivity studies = follow(record, PatientOtherPicsActivity.class);
		IllImageListView list = (IllImageListView) studies.findViewById(R.id.illImageListView);
		waitFor("the studies", () -> list.adapter.getCount() == 2);
		// The second of the two studies starts the detail screen, with that study's address in the
		// accessurl extra.
		clickRow(list, 1);
		Intent detail = shadowOf(studies).getNextStartedActivity();
		assertEquals(IllImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://pacs.example/viewer?study=1.2.840.2", detail.getStringExtra("accessurl"));
	}
}
