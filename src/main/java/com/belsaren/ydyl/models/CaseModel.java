/*
 * Holds one medical record entry and its attached files, filled through setters and read through
 * getters with no checks, so null or empty values are stored as given. Attachment is a non-static
 * inner class, so each attachment is tied to an enclosing CaseModel instance. Outside this class
 * it must be created through one, for example record.new Attachment().
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;
import java.util.List;

/**
 * 病历 信息
 * 
 */
public class CaseModel implements Serializable {

	private String detail_id;
	private String illness_brief;
	private String diagnosis_date;
	private String dateCreated;
	/**
	 * Kept as a string, so record-type codes are compared as text, for example "1" rather than the
	 * number 1.
	 */
	private String case_type;
	/**
	 * Null until set. The getter returns this same list object, so changes a caller makes to it
	 * show up here.
	 */
	private List<Attachment> attachmentList;

	/*
	 * case_type : 病历类型：1：门诊记录；2：住院记录；
	 */
	public String getCase_type() {
		return case_type;
	}

	public void setCase_type(String case_type) {
		this.case_type = case_type;
	}

	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public String getIllness_brief() {
		return illness_brief;
	}

	public void setIllness_brief(String illness_brief) {
		this.illness_brief = illness_brief;
	}

	public String getDiagnosis_date() {
		return diagnosis_date;
	}

	public void setDiagnosis_date(String diagnosis_date) {
		this.diagnosis_date = diagnosis_date;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * 病历附件
	 * 
	 */
	public class Attachment implements Serializable {
		private static final long serialVersionUID = -4826797332755304304L;
		private String attachment_id;
		private String attachment_path;

		public String getAttachment_id() {
			return attachment_id;
		}

		public void setAttachment_id(String attachment_id) {
			this.attachment_id = attachment_id;
		}

		public String getAttachment_path() {
			return attachment_path;
		}

		public void setAttachment_path(String attachment_path) {
			this.attachment_path = attachment_path;
		}

	}
}
