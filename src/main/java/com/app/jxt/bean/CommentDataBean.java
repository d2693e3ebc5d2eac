/*
 * Read-only record for one comment, with final getters over six string fields and no setters or
 * constructor, so values arrive only by reflection or stay null.
 */
package com.app.jxt.bean;

/**
 * 评论列表实体
 */
public class CommentDataBean {

	/**
	 * ID的标识符
	 */
	private String Id;
	/**
	 * 评论内容
	 */
	private String Content;
	/**
	 * 此评论的Id
	 */
	private String CommentId;// 此评论的Id
	/**
	 * 评论提交时间
	 */
	private String DateTime;
	/**
	 * UserId and nc carry no doc comment, unlike the fields above; CommentListBean gathers these
	 * records in its data list.
	 */
	private String UserId;
	private String nc;

	public final String getId() {
		return Id;
	}

	public final String getContent() {
		return Content;
	}

	public final String getCommentId() {
		return CommentId;
	}

	public final String getDateTime() {
		return DateTime;
	}

	public final String getUserId() {
		return UserId;
	}

	public final String getNc() {
		return nc;
	}

	@Override
	public String toString() {
		return "CommentDataBean [Id=" + Id + ", Content=" + Content
				+ ", CommentId=" + CommentId + ", DateTime=" + DateTime
				+ ", UserId=" + UserId + ", nc=" + nc + "]";
	}

}
