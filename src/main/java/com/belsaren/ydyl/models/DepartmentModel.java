/*
 * Holds a department's name and code, and its child departments as a list of the same type, so the
 * data forms a tree. It is Serializable with a fixed version id.
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;
import java.util.List;

/**
 * 科室, with its sub-departments in subnode.
 */
public class DepartmentModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String department_name;
	private String department_code;
	/**
	 * Each child may hold its own children, so the nesting is as deep as the data.
	 */
	private List<DepartmentModel> subnode;

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getDepartment_code() {
		return department_code;
	}

	public void setDepartment_code(String department_code) {
		this.department_code = department_code;
	}

	public List<DepartmentModel> getSubnode() {
		return subnode;
	}
}
