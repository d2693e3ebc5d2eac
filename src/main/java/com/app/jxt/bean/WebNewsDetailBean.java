/*
 * Wraps a WebNewsDetail list with rows, fileroot and commentRows strings; data and fileroot can be
 * replaced through setters, while rows and commentRows are read-only.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class WebNewsDetailBean {

	private ArrayList<WebNewsDetail> data;
	private String rows;
	private String fileroot;
	private String commentRows;

	public final ArrayList<WebNewsDetail> getData() {
		return data;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through getData.
	 */
	public final void setData(ArrayList<WebNewsDetail> data) {
		this.data = data;
	}

	public final String getFileroot() {
		return fileroot;
	}

	public final void setFileroot(String fileroot) {
		this.fileroot = fileroot;
	}

	public final String getRows() {
		return rows;
	}

	public final String getCommentRows() {
		return commentRows;
	}

	@Override
	public String toString() {
		return "WebNewsDetailBean [data=" + data + ", rows=" + rows
				+ ", fileroot=" + fileroot + ", commentRows=" + commentRows
				+ "]";
	}

}
