/*
 * Holds one comment as plain string fields with getters and setters: its id, text, time, the
 * author's nickname and avatar, and the nickname and text of a quoted comment. Nothing is checked
 * or derived, and every field stays null until its setter is called.
 */
package com.app.jxt.ui.ggyw;

/*
 * 评论实体
 */
public class CommentBean {

	private String id;
	private String content;
	private String time;
	private String nickname;
	private String user_acatar;
	/**
	 * The quoteData_ pair describes the comment being quoted. Both stay null for a comment that
	 * quotes nothing, unless a caller sets them.
	 */
	private String quoteData_nickname;
	private String quoteData_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_acatar() {
		return user_acatar;
	}

	public void setUser_acatar(String user_acatar) {
		this.user_acatar = user_acatar;
	}

	public String getQuoteData_nickname() {
		return quoteData_nickname;
	}

	public void setQuoteData_nickname(String quoteData_nickname) {
		this.quoteData_nickname = quoteData_nickname;
	}

	public String getQuoteData_content() {
		return quoteData_content;
	}

	public void setQuoteData_content(String quoteData_content) {
		this.quoteData_content = quoteData_content;
	}
}
