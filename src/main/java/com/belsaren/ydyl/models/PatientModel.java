/*
 * Holds one patient's profile: id, name, photo, age, blood type, sex, diagnosis, genetic history,
 * mobile number, address, last update time and record type. Every field is a string that its
 * setter stores without checks, so null or empty values pass through as given. It extends
 * CCParcelableImpl, and these getters and setters are the only members it declares.
 */
package com.belsaren.ydyl.models;

import com.melnoren.ydyl.CCParcelableImpl;

/**
 * 我的 .. 患者
 * 
 */
public class PatientModel extends CCParcelableImpl {

	private String patient_id;
	private String patient_name; // 患者姓名
	private String patient_headphoto; // 患者头像
	/**
	 * Age is text, so it must be parsed before any range check or arithmetic.
	 */
	private String patient_age; // 年龄
	private String patient_bloodtype;// 血型
	/**
	 * The sex code is kept as text, so callers compare strings, for example
	 * "1".equals(getPatient_sex()).
	 */
	private String patient_sex; // 患者性别 ： 1 女 ，2 男
	private String patient_diagnosis;// 患者诊断
	private String patient_genetic_history;// 患者遗传病史
	private String patient_mobile;// 手机号
	private String patient_address;// 患者地址
	/**
	 * A string rather than a date type, so ordering patients by it depends on the text format
	 * used.
	 */
	private String lastUpdated; // 患者最近更新信息的时间
	/**
	 * Uses the same record-type codes as CaseModel's case_type field, stored as text in the same
	 * way.
	 */
	private String case_type; // 病历类型：1：门诊记录；2：住院记录；

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getPatient_headphoto() {
		return patient_headphoto;
	}

	public void setPatient_headphoto(String patient_headphoto) {
		this.patient_headphoto = patient_headphoto;
	}

	public String getPatient_bloodtype() {
		return patient_bloodtype;
	}

	public void setPatient_bloodtype(String patient_bloodtype) {
		this.patient_bloodtype = patient_bloodtype;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public void setPatient_sex(String patient_sex) {
		this.patient_sex = patient_sex;
	}

	public String getPatient_diagnosis() {
		return patient_diagnosis;
	}

	public void setPatient_diagnosis(String patient_diagnosis) {
		this.patient_diagnosis = patient_diagnosis;
	}

	public String getPatient_genetic_history() {
		return patient_genetic_history;
	}

	public void setPatient_genetic_history(String patient_genetic_history) {
		this.patient_genetic_history = patient_genetic_history;
	}

	public String getPatient_mobile() {
		return patient_mobile;
	}

	public void setPatient_mobile(String patient_mobile) {
		this.patient_mobile = patient_mobile;
	}

	public String getPatient_address() {
		return patient_address;
	}

	public void setPatient_address(String patient_address) {
		this.patient_address = patient_address;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getCase_type() {
		return case_type;
	}

	public void setCase_type(String case_type) {
		this.case_type = case_type;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
	}
}
