/*
 * Holds a consult order's fields as text, read through getters; consult_id alone is also public.
 */
package com.melnoren.ydyl.models;


/**
 * A row of the consult order lists. consult_state is the order state's number.
 */
public class ConsultOrderModel {
	public String consult_id;
	private String consult_code;
	/**
	 * Must be decimal digits, because ConsultOrderAdapter parses it with Integer.valueOf.
	 */
	private String consult_state;
	private String consult_method;
	/**
	 * Shown through friendly_time, which makes a yyyy-MM-dd HH:mm:ss value relative and shows any
	 * other text unchanged.
	 */
	private String consult_data;
	private String doctor_name;
	private String doctor_headphoto;
	private String patient_illness;

	public String getConsult_id() {
		return consult_id;
	}

	public String getConsult_code() {
		return consult_code;
	}

	public String getConsult_state() {
		return consult_state;
	}

	public String getConsult_method() {
		return consult_method;
	}

	public String getConsult_data() {
		return consult_data;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public String getDoctor_headphoto() {
		return doctor_headphoto;
	}

	public String getPatient_illness() {
		return patient_illness;
	}
}
