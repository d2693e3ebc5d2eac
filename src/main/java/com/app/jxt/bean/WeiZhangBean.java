/*
 * Mutable pair of a rows string and a wfxx_data_bean0 list, each with a getter and setter; rows is
 * not derived from the list size.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class WeiZhangBean {

	private String rows;

	private ArrayList<wfxx_data_bean0> data;

	public String getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return "WeiZhangBean [rows=" + rows + ", data=" + data + "]";
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public ArrayList<wfxx_data_bean0> getData() {
		return data;
	}

	public void setData(ArrayList<wfxx_data_bean0> data) {
		this.data = data;
	}


}
