/*
 * Holds one list of WebNews items, returned as is by getData and null until set.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class WebNewsListBean {

	private ArrayList<WebNews> data;

	@Override
	public String toString() {
		return "WebNewsListBean [data=" + data + "]";
	}

	public ArrayList<WebNews> getData() {
		return data;
	}


}
