/*
 * Read-only patient details kept as text, plus a list of case records, each carrying its
 * attachments' paths. The nested classes are static, so they can be built without a patient
 * instance.
 */
package com.melnoren.ydyl.models;

import java.util.List;

/**
 * A patient with his case records (patientdetail), as getPatientDetail returns him.
 */
public class PatientDetailModel {
	private String patient_name;
	private String patient_sex;
	/**
	 * Age, like sex and blood type, is kept as text, so any arithmetic on it needs a parse by the
	 * caller.
	 */
	private String patient_age;
	private String patient_bloodtype;
	private String patient_mobile;
	private String patient_address;
	private String patient_diagnosis;
	private String patient_genetic_history;
	/**
	 * Nothing here sets this list or attachment, so either stays null unless filled from outside;
	 * check before iterating.
	 */
	private List<MedicalRecordModel> patientdetail;

	public String getPatient_name() {
		return patient_name;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public String getPatient_bloodtype() {
		return patient_bloodtype;
	}

	public String getPatient_mobile() {
		return patient_mobile;
	}

	public String getPatient_address() {
		return patient_address;
	}

	public String getPatient_diagnosis() {
		return patient_diagnosis;
	}

	public String getPatient_genetic_history() {
		return patient_genetic_history;
	}

	public List<MedicalRecordModel> getPatientdetail() {
		return patientdetail;
	}

	/**
	 * 病历: one case record with its images.
	 */
	public static class MedicalRecordModel {
		/**
		 * Text like the other fields; nothing here converts it to a type or a date.
		 */
		private String case_type;
		private String illness_brief;
		private String dateCreated;
		private List<Attachment> attachment;

		public String getCase_type() {
			return case_type;
		}

		public String getIllness_brief() {
			return illness_brief;
		}

		public String getDateCreated() {
			return dateCreated;
		}

		public List<Attachment> getAttachment() {
			return attachment;
		}
	}

	public static class Attachment {
		private String attachment_path;

		public String getAttachment_path() {
			return attachment_path;
		}
	}
}
