/*
 * Holds a hospital's name and code, which can be set, and the name and code of its area, which can
 * only be read. It is Serializable with a fixed version id.
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;

/**
 * 医院, with the area it lies in.
 */
public class HospitalModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hospital_name;
	private String hospital_code;
	/**
	 * Kept as flat strings on the hospital rather than as an AreaModel.
	 */
	private String area_name;
	private String area_code;

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getHospital_code() {
		return hospital_code;
	}

	public void setHospital_code(String hospital_code) {
		this.hospital_code = hospital_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getArea_code() {
		return area_code;
	}
}
