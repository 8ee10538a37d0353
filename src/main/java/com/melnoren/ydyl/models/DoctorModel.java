/*
 * Holds one doctor's profile: identity and certificate, hospital and department names with their
 * codes, title, prices, on/off settings, follow and membership flags, counts, bank card fields,
 * distance, state and schedule. Almost every value is a String passed through its getter
 * unchanged. Two getters compute instead: getDistance swaps one fixed digit string for a
 * no-location message, and getDoctorschedule combines the stored busy-period code with the
 * device's current half of the day to pick a busy or idle sentence.
 */
package com.melnoren.ydyl.models;

import android.text.TextUtils;

import com.melnoren.ydyl.CCParcelableImpl;

import java.util.Calendar;

/**
 * 医生 
 */
public class DoctorModel extends CCParcelableImpl {
 
	/**
	 * 邀请方式：微信/空
	 */
	public String authentication;
	
	/**
	 * 用户是否会员：个人/机构
	 */
	private String hospital_type;
	
	/**
	 * 申请方式：Open open invitation 、 WeChat Invitation/ 微信
	 */
	public String isprofession;

	/**
	 * 接单开关 on/off   接单开
	 */
	public String consultswitch;

	/**
	 * 推送开关 on/off  推送开
	 */
	public String pushswitch;
	
	/**
	 * 关注状态 ： follows / nofollow   关注
	 */
	public String follow;

	/**
	 * 医生姓名
	 */
	public String doctor_name;

	/**
	 * 头像
	 */
	public String doctor_headphoto;
	
	/**
	 * 执业证书
	 */
	public String doctor_certificate;
	
	/**
	 * 执业证书编号
	 */
	public String doctor_certificate_code;
	
	/**
	 * 手机号
	 */
	public String doctor_mobile;
	
	/**
	 * 所属医院名称
	 */
	public String doctor_hospital;

	/**
	 * 所属医院编号的  jsonArray
	 */
	public String doctor_hospital_code;
	
	/**
	 * 所属科室名称 小分类   专业
	 */
	public String doctor_department;

	/**
	 * 所属科室编号 小分类
	 */
	public String doctor_department_code;
	
	/**
	 * 所属科室名称 大分类
	 */
	public String doctor_department_sub;

	/**
	 * 所属科室编号 大分类
	 */
	public String doctor_department_sub_code;
	
	/**
	 * 职称
	 */
	public String doctor_qualifications;

	/**
	 * 职称编号
	 */
	public String doctor_qualifications_code;
	
	/**
	 * 擅长
	 */
	public String doctor_goodat;
	
	/**
	 * 简介
	 */
	public String doctor_brief;
	
	/**
	 * YES:签约 NO：未签约
	 */
	public String ismember;
	
	/**
	 * 点赞次数
	 */
	public int doctor_point;
	
	/**
	 * 会诊费用
	 */
	public String doctor_treatment_price;
	
	/**
	 * 诊断费用
	 */
	public String doctor_diagnosis_price;
	
	/**
	 * 距离
	 * 200000 会诊距离  未定位状态?
	 */
	public String distance;
	
	/**
	 * 醫生狀態 :接單 會診 不能會診   1 4 0 
	 */
	public String doctor_state = "-1";
	
	/**
	 * 費用減免:贊的次數 <br/>
	 * eg:600:12
	 */
	public String goodflatrate;
	/**
	 * 会诊次数
	 */
	public String consultecount;
	/**
	 * 粉丝人数
	 */
	public String fannumber;
	
	/**
	 * 年收入
	 */
	public String paymoney; 
	
	/**
	 * bank, card and cardowner are private and not otherwise used in this class; only their
	 * accessors reach them.
	 */
	private String bank;
	
	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	private String card;
	
	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	private String cardowner;
	
	public String getCardowner() {
		return cardowner;
	}

	public void setCardowner(String cardowner) {
		this.cardowner = cardowner;
	}

	/**
	 * Returned as raw text; any JSON array held here is not parsed by this class.
	 */
	public String getDoctor_hospital_code() {
		return doctor_hospital_code;
	}

	public void setDoctor_hospital_code(String doctor_hospital_code) {
		this.doctor_hospital_code = doctor_hospital_code;
	}

	/**
	 * hospital_type is private, unlike most fields, so other code reaches it only through these
	 * accessors.
	 */
	public String getHospital_type() {
		return hospital_type;
	}

	public void setHospital_type(String hospital_type) {
		this.hospital_type = hospital_type;
	}

	public String getIsprofession() {
		return isprofession;
	}

	public void setIsprofession(String isprofession) {
		this.isprofession = isprofession;
	}
	
	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}
	
	/**
	 * Switch values are kept as text with no boolean conversion, so callers compare the strings
	 * themselves.
	 */
	public String getConsultswitch() {
		return consultswitch;
	}

	public void setConsultswitch(String consultswitch) {
		this.consultswitch = consultswitch;
	}

	public String getPushswitch() {
		return pushswitch;
	}

	public void setPushswitch(String pushswitch) {
		this.pushswitch = pushswitch;
	}
	
	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_headphoto() {
		return doctor_headphoto;
	}

	public void setDoctor_headphoto(String doctor_headphoto) {
		this.doctor_headphoto = doctor_headphoto;
	}

	public String getDoctor_certificate() {
		return doctor_certificate;
	}

	public void setDoctor_certificate(String doctor_certificate) {
		this.doctor_certificate = doctor_certificate;
	}

	public String getDoctor_certificate_code() {
		return doctor_certificate_code;
	}

	public void setDoctor_certificate_code(String doctor_certificate_code) {
		this.doctor_certificate_code = doctor_certificate_code;
	}

	/**
	 * RCUserInfoProvider uses the mobile as the IM user id and cache key, with name and headphoto
	 * as display name and avatar URI.
	 */
	public String getDoctor_mobile() {
		return doctor_mobile;
	}

	public void setDoctor_mobile(String doctor_mobile) {
		this.doctor_mobile = doctor_mobile;
	}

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

	public String getDoctor_qualifications() {
		return doctor_qualifications;
	}

	public void setDoctor_qualifications(String doctor_qualifications) {
		this.doctor_qualifications = doctor_qualifications;
	}

	public String getDoctor_goodat() {
		return doctor_goodat;
	}

	public void setDoctor_goodat(String doctor_goodat) {
		this.doctor_goodat = doctor_goodat;
	}

	public String getDoctor_brief() {
		return doctor_brief;
	}

	public void setDoctor_brief(String doctor_brief) {
		this.doctor_brief = doctor_brief;
	}

	public String getIsmember() {
		return ismember;
	}

	public void setIsmember(String ismember) {
		this.ismember = ismember;
	}

	/**
	 * doctor_point is the only int field, so an unset value reads as 0 rather than null.
	 */
	public int getDoctor_point() {
		return doctor_point;
	}

	public void setDoctor_point(int doctor_point) {
		this.doctor_point = doctor_point;
	}

	/**
	 * Prices are text, so arithmetic needs the caller to parse them, and non-numeric values are
	 * not rejected here.
	 */
	public String getDoctor_treatment_price() {
		return doctor_treatment_price;
	}

	public void setDoctor_treatment_price(String doctor_treatment_price) {
		this.doctor_treatment_price = doctor_treatment_price;
	}

	public String getDoctor_diagnosis_price() {
		return doctor_diagnosis_price;
	}

	public void setDoctor_diagnosis_price(String doctor_diagnosis_price) {
		this.doctor_diagnosis_price = doctor_diagnosis_price;
	}

	/**
	 * A plain string comparison: only that exact digit string is replaced, so the same quantity
	 * written differently, with a decimal point for example, is returned unchanged, as is null or
	 * any other value.
	 */
	public String getDistance() {
		if (TextUtils.equals(distance, "340282350000000000000000000000000000000")) {
			return "暂无位置信息";
		} else {
			return distance;
		}
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Starts at "-1" instead of null, so a doctor whose state was never set reports "-1" here.
	 */
	public String getDoctor_state() {
		return doctor_state;
	}

	public void setDoctor_state(String doctor_state) {
		this.doctor_state = doctor_state;
	}

	/**
	 * Returned whole; splitting a value such as 600:12 at the colon is left to callers.
	 */
	public String getGoodflatrate() {
		return goodflatrate;
	}

	public void setGoodflatrate(String goodflatrate) {
		this.goodflatrate = goodflatrate;
	}

	public String getConsultecount() {
		return consultecount;
	}

	public void setConsultecount(String consultecount) {
		this.consultecount = consultecount;
	}

	public String getFannumber() {
		return fannumber;
	}

	public void setFannumber(String fannumber) {
		this.fannumber = fannumber;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	
	/**
	 * 忙碌/空闲<br/>
	 * 参数：All, AM, PM <br/>
	 * 
	 */
	private String doctorschedule; 
	
	/**
	 * Recomputed from the device clock on each call, so the result can change with no setter
	 * involved. Empty or null means idle, "ALL" busy all day, "AM" busy only before noon and "PM"
	 * busy only from noon on. Any other text is idle, and TextUtils.equals is case-sensitive, so
	 * "All" or "am" count as idle too. Example: at 14:30 AM_PM is PM, so "AM" gives idle and "PM"
	 * busy.
	 */
	public String getDoctorschedule() {
		if (TextUtils.isEmpty(doctorschedule)) {
			return "专家处于空闲状态";
		}
		// The device's default time zone decides which half of the day it is, so the same schedule
		// can read differently across zones.
		Calendar mCalendar =  Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// 0表示是上午，1表示是下午
		int amOrPm = mCalendar.get(Calendar.AM_PM);
		if (TextUtils.equals(doctorschedule, "ALL")) {
			return  "专家处于忙碌状态";
		} else if (TextUtils.equals(doctorschedule, "AM")) {
			if (amOrPm == Calendar.AM) {
				return "专家处于忙碌状态";
			} else {
				return "专家处于空闲状态";
			}
		} else if (TextUtils.equals(doctorschedule, "PM")) {
			if (amOrPm == Calendar.PM) {
				return "专家处于忙碌状态";
			} else {
				return "专家处于空闲状态";
			}
		} else {
			return "专家处于空闲状态";
		}
	}

	/**
	 * Stores the code unchanged; it is interpreted only when getDoctorschedule is read.
	 */
	public void setDoctorschedule(String doctorschedule) {
		this.doctorschedule = doctorschedule;
	}
	
	/**
	 * 剩余会诊次数
	 */
	private String doctor_remain;

	/**
	 * Remaining count kept as text, with no parsing or range check.
	 */
	public String getDoctor_remain() {
		return doctor_remain;
	}

	public void setDoctor_remain(String doctor_remain) {
		this.doctor_remain = doctor_remain;
	}

	/**
	 * The code getters below pair with the name fields for title, department and department_sub;
	 * nothing here keeps a name and its code in step.
	 */
	public String getDoctor_qualifications_code() {
		return doctor_qualifications_code;
	}

	public void setDoctor_qualifications_code(String doctor_qualifications_code) {
		this.doctor_qualifications_code = doctor_qualifications_code;
	}

	public String getDoctor_department_code() {
		return doctor_department_code;
	}

	public void setDoctor_department_code(String doctor_department_code) {
		this.doctor_department_code = doctor_department_code;
	}

	public String getDoctor_department_sub_code() {
		return doctor_department_sub_code;
	}

	public void setDoctor_department_sub_code(String doctor_department_sub_code) {
		this.doctor_department_sub_code = doctor_department_sub_code;
	}
	
	
}
