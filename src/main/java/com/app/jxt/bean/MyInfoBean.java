/*
 * Mutable pair of string fields, s and data, with final getters and setters; toString prints both.
 */
package com.app.jxt.bean;

public class MyInfoBean {

	private String s;
	private String data;

	@Override
	public String toString() {
		return "MyInfoBean [s=" + s + ", data=" + data + "]";
	}

	public final String getData() {
		return data;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final String getS() {
		return s;
	}

	public final void setS(String s) {
		this.s = s;
	}
	
	

}
