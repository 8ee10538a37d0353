/*
 * Holds a certificate's name and number as strings. It is Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;

public class Qualification implements Serializable {
	private static final long serialVersionUID = 1L;

	private String qualification_name; // 证书名称
	private String qualification_code; // 证书编号

	public String getQualification_name() {
		return qualification_name;
	}

	/**
	 * Both setters take parameters named differently from the fields they fill; this one stores
	 * into qualification_name.
	 */
	public void setQualification_name(String qualification) {
		this.qualification_name = qualification;
	}

	public String getQualification_code() {
		return qualification_code;
	}

	public void setQualification_code(String qualification_no) {
		this.qualification_code = qualification_no;
	}
}
