package com.melnoren.ydyl.models;


/**
 * 诊断记录: an expert's diagnosis of a consultation.
 */
public class DiagnoseRecordModel {
	private String doctor_name;
	private String content;
	private String dateCreated;

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getContent() {
		return content;
	}

	public String getDateCreated() {
		return dateCreated;
	}
}
