/*
 * Mutable user profile of eight strings with final getter and setter pairs and no validation, so
 * nulls and empty strings pass through unchanged. acatarId and acatar are separate fields and
 * nothing keeps them in step; setting one leaves the other as it was. safeQuestion and safeAnswer
 * are likewise independent of each other.
 */
package com.app.jxt.bean;

public class UserInfoBean {

	private String userId;

	private String tel;

	private String nickname;

	private String sex;

	private String acatarId;

	private String acatar;

	private String safeQuestion;

	private String safeAnswer;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getTel() {
		return tel;
	}

	public final void setTel(String tel) {
		this.tel = tel;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getSex() {
		return sex;
	}

	public final void setSex(String sex) {
		this.sex = sex;
	}

	public final String getAcatarId() {
		return acatarId;
	}

	public final void setAcatarId(String acatarId) {
		this.acatarId = acatarId;
	}

	public final String getAcatar() {
		return acatar;
	}

	public final void setAcatar(String acatar) {
		this.acatar = acatar;
	}

	public final String getSafeQuestion() {
		return safeQuestion;
	}

	public final void setSafeQuestion(String safeQuestion) {
		this.safeQuestion = safeQuestion;
	}

	public final String getSafeAnswer() {
		return safeAnswer;
	}

	public final void setSafeAnswer(String safeAnswer) {
		this.safeAnswer = safeAnswer;
	}

	/**
	 * Prints all eight fields in declaration order, with null fields shown as null.
	 */
	@Override
	public String toString() {
		return "UserInfoBean [userId=" + userId + ", tel=" + tel
				+ ", nickname=" + nickname + ", sex=" + sex + ", acatarId="
				+ acatarId + ", acatar=" + acatar + ", safeQuestion="
				+ safeQuestion + ", safeAnswer=" + safeAnswer + "]";
	}

}
