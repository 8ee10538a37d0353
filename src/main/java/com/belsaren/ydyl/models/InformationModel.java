/*
 * Holds one article's id, title, source, picture, text, video address and creation date, all as
 * strings with getters only. It is Serializable with a fixed version id.
 */
package com.belsaren.ydyl.models;

import java.io.Serializable;

/**
 * 资讯: an article with its banner picture and an optional video.
 */
public class InformationModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String infoid;
	private String infotitle;
	private String infofrom;
	private String infopicture;
	private String infocontent;
	/**
	 * The optional video address; nothing here checks whether it is set.
	 */
	private String infovideourl;
	private String dateCreated;

	public String getInfoid() {
		return infoid;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public String getInfofrom() {
		return infofrom;
	}

	public String getInfopicture() {
		return infopicture;
	}

	public String getInfocontent() {
		return infocontent;
	}

	public String getInfovideourl() {
		return infovideourl;
	}

	public String getDateCreated() {
		return dateCreated;
	}
}
