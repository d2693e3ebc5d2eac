/*
 * Mutable holder for fifteen string fields, each with a final getter and setter pair that stores
 * or returns the value as is, with no trimming, parsing or validation. Because every accessor is
 * final, a subclass can add members but cannot change how these fields are read or written. Every
 * value, including CCLZRQ, XYTJRQ, SYYXQS and SYYXQZ, stays a String, so any parsing or comparison
 * is left to callers.
 */
package com.app.jxt.bean;

public class IDcardbean {

	private String ID;
	private String SFZMHM;
	private String DABH;
	private String phone;
	private String province;

	private String city;
	private String DateTime; // 数据库中存入的时间
	private String XM;// 真实名字
	private String LJJF;
	private String JSZZT;
	private String CCLZRQ;
	private String XYTJRQ;
	private String SYYXQS;
	private String SYYXQZ;
	private String JSZLX;

	/**
	 * Accessor names follow the field case exactly, so upper-case fields give names such as getID,
	 * getSFZMHM and setDABH rather than camel case.
	 */
	public final String getID() {
		return ID;
	}

	public final void setID(String iD) {
		ID = iD;
	}

	public final String getSFZMHM() {
		return SFZMHM;
	}

	public final void setSFZMHM(String sFZMHM) {
		SFZMHM = sFZMHM;
	}

	public final String getDABH() {
		return DABH;
	}

	public final void setDABH(String dABH) {
		DABH = dABH;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getDateTime() {
		return DateTime;
	}

	public final void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public final String getXM() {
		return XM;
	}

	public final void setXM(String xM) {
		XM = xM;
	}

	public final String getLJJF() {
		return LJJF;
	}

	public final void setLJJF(String lJJF) {
		LJJF = lJJF;
	}

	public final String getJSZZT() {
		return JSZZT;
	}

	public final void setJSZZT(String jSZZT) {
		JSZZT = jSZZT;
	}

	public final String getCCLZRQ() {
		return CCLZRQ;
	}

	public final void setCCLZRQ(String cCLZRQ) {
		CCLZRQ = cCLZRQ;
	}

	public final String getXYTJRQ() {
		return XYTJRQ;
	}

	public final void setXYTJRQ(String xYTJRQ) {
		XYTJRQ = xYTJRQ;
	}

	public final String getSYYXQS() {
		return SYYXQS;
	}

	public final void setSYYXQS(String sYYXQS) {
		SYYXQS = sYYXQS;
	}

	public final String getSYYXQZ() {
		return SYYXQZ;
	}

	public final void setSYYXQZ(String sYYXQZ) {
		SYYXQZ = sYYXQZ;
	}

	public final String getJSZLX() {
		return JSZLX;
	}

	public final void setJSZLX(String jSZLX) {
		JSZLX = jSZLX;
	}

	/**
	 * Lists all fifteen fields in declaration order as name=value pairs inside brackets, with null
	 * values printing as null.
	 */
	@Override
	public String toString() {
		return "IDcardbean [ID=" + ID + ", SFZMHM=" + SFZMHM + ", DABH="
				+ DABH + ", phone=" + phone + ", province=" + province
				+ ", city=" + city + ", DateTime=" + DateTime + ", XM=" + XM
				+ ", LJJF=" + LJJF + ", JSZZT=" + JSZZT + ", CCLZRQ=" + CCLZRQ
				+ ", XYTJRQ=" + XYTJRQ + ", SYYXQS=" + SYYXQS + ", SYYXQZ="
				+ SYYXQZ + ", JSZLX=" + JSZLX + "]";
	}

}
