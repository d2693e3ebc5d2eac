package com.app.jxt.businessFragment;

/*
 * 消息实体
 */
public class MessageBean {

	private String id;
	private String title;
	private String time;
	private String msg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "MessageBean [id=" + id + ", title=" + title + ", time=" + time + ", msg=" + msg + "]";
	}
}
