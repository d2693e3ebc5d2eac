/*
 * Pairs rows and msg strings with a FindPswRetrunDataBean payload; the package-private fields are
 * also reachable directly from this package.
 */
package com.app.jxt.bean;

public class FindPswReturnBean {

	String rows;

	String msg;

	FindPswRetrunDataBean data;

	public final String getRows() {
		return rows;
	}

	public final String getMsg() {
		return msg;
	}

	public final FindPswRetrunDataBean getData() {
		return data;
	}

	@Override
	public String toString() {
		return "FindPswReturnBean [rows=" + rows + ", msg=" + msg + ", data="
				+ data + "]";
	}

}
