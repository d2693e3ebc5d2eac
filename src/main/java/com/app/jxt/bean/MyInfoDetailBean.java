/*
 * Envelope around one MyInfoDetaiUserInfolBean, stored as UserInfo beside rows and msg strings;
 * all three are read-only, with no setters.
 */
package com.app.jxt.bean;

public class MyInfoDetailBean {

	private String rows;
	private String msg;
	private MyInfoDetaiUserInfolBean UserInfo;

	public final String getRows() {
		return rows;
	}

	public final String getMsg() {
		return msg;
	}

	public final MyInfoDetaiUserInfolBean getUserInfo() {
		return UserInfo;
	}

	@Override
	public String toString() {
		return "MyInfoDetailBean [rows=" + rows + ", msg=" + msg
				+ ", UserInfo=" + UserInfo + "]";
	}

}
