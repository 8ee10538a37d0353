/*
 * Holds one comment's id, author name, author photo, text and date, all as strings. There are only
 * getters, so nothing in this class changes the values once set.
 */
package com.belsaren.ydyl.models;


/**
 * 评论 on an article.
 */
public class CommentModel {
	private String comment_id;
	private String comment_name;
	private String comment_headphoto;
	private String comment_content;
	/**
	 * Kept as the raw string; no date parsing happens here.
	 */
	private String comment_date;

	public String getComment_id() {
		return comment_id;
	}

	public String getComment_name() {
		return comment_name;
	}

	public String getComment_headphoto() {
		return comment_headphoto;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_date() {
		return comment_date;
	}
}
