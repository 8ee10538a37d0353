/*
 * Holds one points-log entry with its operation type, point value, time and content, each a string
 * read and written without checks.
 */
package com.belsaren.ydyl.models;

/**
 * 我的 .. 积分
 * 
 */
public class PointModel {

	private String optype; // 操作类型
	/**
	 * Point values are text, so a total needs each value parsed first.
	 */
	private String doctor_point; // 积分
	private String createdate; // 时间
	private String consult_code; // 内容

	public String getOptype() {
		return optype;
	}

	public void setOptype(String optype) {
		this.optype = optype;
	}

	public String getDoctor_point() {
		return doctor_point;
	}

	public void setDoctor_point(String doctor_point) {
		this.doctor_point = doctor_point;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getConsult_code() {
		return consult_code;
	}

	public void setConsult_code(String consult_code) {
		this.consult_code = consult_code;
	}
}
