// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt): a discussion group and its members.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {
	private final String id;
	private final String name;
	private final List<String> memberIdList = new ArrayList<String>();

	public Discussion(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getMemberIdList() {
		return memberIdList;
	}
}
