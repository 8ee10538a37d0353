/*
 * Carries one video consultation as strings: its id, purpose, time, state and method, plus the
 * patient's name, age, sex, diagnosis and illness description. Every accessor reads or writes its
 * field directly without checks. Unlike CaseModel, the class declares no interfaces.
 */
package com.belsaren.ydyl.models;

/**
 * 视频会诊 等等
 * 
 */
public class ConsultModel {

	private String consult_id;
	private String consult_purpose; // 会诊目的
	private String consult_data;// 会诊时间
	/**
	 * Stored as text, so a state test must compare strings. "-1" is one of the listed states, not
	 * a sign of a missing value; an unset field is null.
	 */
	private String consult_state; // 会诊状态：
									// 0：匹配中、1：匹配成功、2：待会诊、3：会诊中、4：待评价、5：完成、6：强制终止、-1 ，匹配失败
	private String consult_method; // 会诊方式

	private String patient_name;// 患者姓名
	/**
	 * Age is a string, so sorting it as text puts "10" before "9", and any arithmetic needs
	 * parsing first.
	 */
	private String patient_age; // 患者年龄
	/**
	 * The sex code is text too, so a check is written as "2".equals(sex) rather than as a numeric
	 * comparison.
	 */
	private String patient_sex; // 患者性别：1：女；2男
	private String patient_diagnosis; // 病种名称
	private String patient_illness; // 患者病情描述

	public String getConsult_id() {
		return consult_id;
	}

	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}

	public String getConsult_purpose() {
		return consult_purpose;
	}

	public void setConsult_purpose(String consult_purpose) {
		this.consult_purpose = consult_purpose;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
	}

	/**
	 * 患者性别：1：女；2：男
	 */
	public String getPatient_sex() {
		return patient_sex;
	}

	/**
	 * 患者性别：1：女；2：男
	 */
	public void setPatient_sex(String patient_sex) {
		this.patient_sex = patient_sex;
	}

	public String getPatient_diagnosis() {
		return patient_diagnosis;
	}

	public void setPatient_diagnosis(String patient_diagnosis) {
		this.patient_diagnosis = patient_diagnosis;
	}

	public String getPatient_illness() {
		return patient_illness;
	}

	public void setPatient_illness(String patient_illness) {
		this.patient_illness = patient_illness;
	}

	public String getConsult_data() {
		return consult_data;
	}

	public void setConsult_data(String consult_data) {
		this.consult_data = consult_data;
	}

	public String getConsult_method() {
		return consult_method;
	}

	public void setConsult_method(String consult_method) {
		this.consult_method = consult_method;
	}

	/**
	 * 会诊状态： 0：匹配中、1：匹配成功、2：待会诊、3：会诊中、4：待评价、5：完成、6：强制终止、-1 ，匹配失败
	 */
	public String getConsult_state() {
		return consult_state;
	}

	/**
	 * 会诊状态： 0：匹配中、1：匹配成功、2：待会诊、3：会诊中、4：待评价、5：完成、6：强制终止、-1 ，匹配失败
	 */
	public void setConsult_state(String consult_state) {
		this.consult_state = consult_state;
	}

}
