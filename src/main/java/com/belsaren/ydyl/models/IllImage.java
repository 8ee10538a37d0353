/*
 * Describes one imaging study by its id, date, modality, scanned body part, series count,
 * description and access address. All are held as strings and set or read without checks.
 */
package com.belsaren.ydyl.models;

public class IllImage {

	private String study_instance_uid; // 检查号
	private String study_date; // 检查时间
	/**
	 * Holds the modality as given, such as "CT" or "MR". Comparisons with equals are by exact
	 * text, so "ct" would not match "CT".
	 */
	private String modality; // 检查方式 ： 检查类型：CT，MR
	private String bodypart; // 扫描部位
	/**
	 * The series count is text, so it needs Integer.parseInt before any arithmetic.
	 */
	private String series_count; // 序列数
	private String protocol_name; // 描述
	private String accessurl; // 访问地址

	public String getStudy_instance_uid() {
		return study_instance_uid;
	}

	public void setStudy_instance_uid(String study_instance_uid) {
		this.study_instance_uid = study_instance_uid;
	}

	public String getStudy_date() {
		return study_date;
	}

	public void setStudy_date(String study_date) {
		this.study_date = study_date;
	}

	public String getModality() {
		return modality;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	public String getBodypart() {
		return bodypart;
	}

	public void setBodypart(String bodypart) {
		this.bodypart = bodypart;
	}

	public String getSeries_count() {
		return series_count;
	}

	public void setSeries_count(String series_count) {
		this.series_count = series_count;
	}

	public String getProtocol_name() {
		return protocol_name;
	}

	public void setProtocol_name(String protocol_name) {
		this.protocol_name = protocol_name;
	}

	public String getAccessurl() {
		return accessurl;
	}

	public void setAccessurl(String accessurl) {
		this.accessurl = accessurl;
	}
}
