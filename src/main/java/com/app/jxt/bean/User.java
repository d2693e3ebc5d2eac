/*
 * Mutable account record of an int row plus three strings, built either empty or with all four
 * values through the constructor, in the order row, userId, userJxtId, userPsw.
 */
package com.app.jxt.bean;

public class User {

	int row;
	String userId;

	String userJxtId;

	String userPsw;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserJxtId() {
		return userJxtId;
	}

	public void setUserJxtId(String userJxtId) {
		this.userJxtId = userJxtId;
	}

	public String getUserPsw() {
		return userPsw;
	}

	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}

	public User(int row, String userId, String userJxtId, String userPsw) {

		this.row = row;
		this.userId = userId;
		this.userJxtId = userJxtId;
		this.userPsw = userPsw;
	
	}

	@Override
	public String toString() {
		return "User [row=" + row + ", userId=" + userId + ", userJxtId="
				+ userJxtId + ", userPsw=" + userPsw + "]";

	}

	/**
	 * The no-argument constructor leaves row at 0 and the strings null, so callers should use the
	 * setters before reading.
	 */
	public User() {
	}


}
