/*
 * Read-only list result holding rows as a string and the WFXX_XX_DataBean list; nothing ties rows
 * to data.size(), so the two may differ.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

/**
 * 违法信息查询列表的bean
 */
public class WFXX_XX_Bean {

	/**
	 * 查询的总条数
	 */
	private String rows;
	/**
	 * 获得 在绑定的情况下 所领取到的违法信息列表
	 */
	private ArrayList<WFXX_XX_DataBean> data;

	public final String getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return "WFXX_XX_Bean [rows=" + rows + ", data=" + data + "]";
	}

	public final ArrayList<WFXX_XX_DataBean> getData() {
		return data;
	}

}
