package com.app.jxt.list;

/**
 * 缴费记录列表的一行
 */
public class MessageItem {

	public String title;
	public String time;
	public String msg;
	public SlidingDeleteSlideView slideView;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
