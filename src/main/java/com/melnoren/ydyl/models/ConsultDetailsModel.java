/*
 * Holds one consultation record: the applying doctor's name, mobile, photo, hospital and
 * departments, the patient's details, consultation state and code, remaining time, attachments as
 * string maps, the participating doctors, a discussion id and a registration count. Values are
 * Strings or lists and pass through their accessors unchanged. isApplicantMySelf compares the
 * applicant fields with the logged-in user's doctor record.
 */
package com.melnoren.ydyl.models;

import android.text.TextUtils;

import com.melnoren.ydyl.CCParcelableImpl;
import com.melnoren.ydyl.YDYLUser;

import java.util.HashMap;
import java.util.List;

public class ConsultDetailsModel extends CCParcelableImpl {

	/**
	 * Applicant's avatar kept as raw text; no URI parsing happens here.
	 */
	public String doctor_headphoto;
	
	public String getDoctor_headphoto() {
		return doctor_headphoto;
	}

	public void setDoctor_headphoto(String doctor_headphoto) {
		this.doctor_headphoto = doctor_headphoto;
	}

	public String doctor_hospital;

	public String getDoctor_hospital() {
		return doctor_hospital;
	}

	public void setDoctor_hospital(String doctor_hospital) {
		this.doctor_hospital = doctor_hospital;
	}

	public String getDoctor_department() {
		return doctor_department;
	}

	public void setDoctor_department(String doctor_department) {
		this.doctor_department = doctor_department;
	}

	public String getDoctor_department_sub() {
		return doctor_department_sub;
	}

	public void setDoctor_department_sub(String doctor_department_sub) {
		this.doctor_department_sub = doctor_department_sub;
	}

	/**
	 * Declared after its accessors; Java field order has no effect on the methods above.
	 */
	public String doctor_department;

	public String doctor_department_sub;
	/**
	 * 会诊主题<br/>
	 * 查询病例，必填
	 */
	public String consult_purpose;	
	
	/**
	 * 患者编号
	 * 查询病例，必填
	 */
	public String patient_id; 

	/**
	 * 患者姓名
	 * 查询病例，必填
	 */
	public String patient_name; 

	/**
	 * 患者年龄
	 * 查询病例，必填
	 */
	public String patient_age; 

	/**
	 * 患者性别
	 * 查询病例，必填
	 */
	public String patient_sex; 

	/**
	 * 诊断结果
	 * 查询病例，必填
	 */
	public String patient_diagnosis; 

	/**
	 * 患者病情及检验检查结果
	 * 查询病例，必填
	 */
	public String patient_illness; 

	/**
	 * 会诊状态
	 */
	public String consult_state; 
	
	/**
	 * 会诊记录编码
	 * 查询病例，必填
	 */
	public String consult_code;

	/**
	 * 
	 * 剩余参加时间
	 * 查询病例，必填
	 */
	public String remaintimes; 

	/**
	 * 
	 * 查询病例，必填
	 */
	public List<HashMap<String, String>> attachment;

	/**
	 * 多专家会诊信息
	 * public 多专家会诊后的信息
	 */
	public List<DoctorModel> professions;

	/**
	 * 讨论ID，即会议群组或者聊天室ID
	 */
	private String discussion_id;
	
	/**
	 * 该次会诊的注册会诊次数
	 */
	private String consult_num;
	
	/**
	 * Accessors from here on neither trim, validate nor default, so a field never set reads as
	 * null.
	 */
	public String getConsult_purpose() {
		return consult_purpose;
	}
	
	public void setConsult_purpose(String consult_purpose) {
		this.consult_purpose = consult_purpose;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	
	public String getDoctor_mobile() {
		return doctor_mobile;
	}
	
	public void setDoctor_mobile(String doctor_mobile) {
		this.doctor_mobile = doctor_mobile;
	}

	/**
	 * doctor_name and doctor_mobile are the pair isApplicantMySelf checks, and both must match the
	 * current user.
	 */
	public String doctor_name;
	
	public String doctor_mobile;
	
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

	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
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
	
	public String getPatient_illness() {
		return patient_illness;
	}
	
	public void setPatient_illness(String patient_illness) {
		this.patient_illness = patient_illness;
	}
	
	public String getConsult_state() {
		return consult_state;
	}
	
	public void setConsult_state(String consult_state) {
		this.consult_state = consult_state;
	}
	
	public String getConsult_code() {
		return consult_code;
	}

	public void setConsult_code(String consult_code) {
		this.consult_code = consult_code;
	}

	/**
	 * Remaining time is kept as text, so callers must parse it before any arithmetic.
	 */
	public String getRemaintimes() {
		return remaintimes;
	}
	
	public void setRemaintimes(String remaintimes) {
		this.remaintimes = remaintimes;
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes to it show in this model; the same
	 * holds for professions.
	 */
	public List<HashMap<String, String>> getAttachment() {
		return attachment;
	}
	
	public void setAttachment(List<HashMap<String, String>> attachment) {
		this.attachment = attachment;
	}

	public List<DoctorModel> getProfessions() {
		return professions;
	}

	/**
	 * Stores the list reference as given, and null is accepted.
	 */
	public void setProfessions(List<DoctorModel> professions) {
		this.professions = professions;
	}

	/**
	 * discussion_id and consult_num are private, so their accessors are the only way in or out.
	 */
	public String getDiscussion_id() {
		return discussion_id;
	}

	public void setDiscussion_id(String discussion_id) {
		this.discussion_id = discussion_id;
	}

	public String getConsult_num() {
		return consult_num;
	}

	public void setConsult_num(String consult_num) {
		this.consult_num = consult_num;
	}
	
	/**
	 * Lists most fields but leaves out doctor_mobile, discussion_id and consult_num.
	 */
	@Override
	public String toString() {
		return "ConsultDetailsModel [doctor_name=" + doctor_name + ", doctor_headphoto=" + doctor_headphoto
				+ ", doctor_hospital=" + doctor_hospital + ", doctor_department="
				+ doctor_department + ", doctor_department_sub="
				+ doctor_department_sub + ", consult_purpose=" + consult_purpose + ", patient_id=" + patient_id
				+ ", patient_name=" + patient_name + ", patient_age=" + patient_age + ", patient_sex=" + patient_sex
				+ ", patient_diagnosis=" + patient_diagnosis + ", patient_illness=" + patient_illness
				+ ", consult_state=" + consult_state + ", consult_code=" + consult_code + ", remaintimes=" + remaintimes 
				+ ", attachment=" + attachment + ", professions=" + professions + "]";
	}
	
	/**
	 * True only when both name and mobile equal those of the current user's doctor record.
	 * TextUtils.equals counts two nulls as equal, so a record with null name and mobile matches a
	 * user whose doctor has the same nulls. YDYLUser.currentUser() and its doctor must be
	 * non-null, or this throws NullPointerException.
	 */
	public boolean isApplicantMySelf() {
		return TextUtils.equals(getDoctor_name(), YDYLUser.currentUser().getDoctor().getDoctor_name()) &&
				TextUtils.equals(getDoctor_mobile(), YDYLUser.currentUser().getDoctor().getDoctor_mobile());
	}

}
