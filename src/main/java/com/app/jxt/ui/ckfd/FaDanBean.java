/*
 * Holds one ticket record's fields as strings, set and read through accessors with no checks or
 * conversion.
 */
package com.app.jxt.ui.ckfd;

/*
 * 罚单实体
 */
public class FaDanBean {

	private String id;
	private String sn;
	private String time;
	private String status;

	public void setId(String id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
