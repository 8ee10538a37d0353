/*
 * Holds an area's name and code as strings, readable through getters and Serializable with a fixed
 * version id.
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;

/**
 * 地区
 */
public class AreaModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String area_name;
	private String area_code;

	public String getArea_name() {
		return area_name;
	}

	public String getArea_code() {
		return area_code;
	}
}
