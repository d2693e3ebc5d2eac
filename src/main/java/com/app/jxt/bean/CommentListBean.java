/*
 * One page of comments: the CommentDataBean list plus totalPage, rows and fileroot, all kept as
 * strings, so callers must parse totalPage and rows before doing arithmetic.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class CommentListBean {

	private ArrayList<CommentDataBean> data;
	private String totalPage;
	private String rows;
	private String fileroot;

	public final ArrayList<CommentDataBean> getData() {
		return data;
	}

	public final String getTotalPage() {
		return totalPage;
	}

	public final String getRows() {
		return rows;
	}

	public final String getFileroot() {
		return fileroot;
	}

	@Override
	public String toString() {
		return "CommentListBean [data=" + data + ", totalPage=" + totalPage
				+ ", rows=" + rows + ", fileroot=" + fileroot + "]";
	}

}
