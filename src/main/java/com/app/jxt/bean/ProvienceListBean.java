/*
 * Root holding the ProvienceBean list; getProvience returns the stored list itself, null until
 * set.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class ProvienceListBean {

	private ArrayList<ProvienceBean> provience;

	@Override
	public String toString() {
		return "ProvienceListBean [provience=" + provience + "]";
	}

	public ArrayList<ProvienceBean> getProvience() {
		return provience;
	}

	

}
