/*
 * Mutable holder for seven string fields, each with a plain getter and setter pair and no
 * validation, so any field may be null or empty. toString joins all seven as name=value pairs in
 * declaration order, which makes instances readable in logs.
 */
package com.app.jxt.bean;

public class CarInfoBean {

	private String SYR;

	private String SJHM ;
	
	private String YXQZ;

	private String QZBFQZ ;
	
	private String HPHM ;
	
	private String CLSBDH ;
	
	private String BDID;

	

	public String getSYR() {
		return SYR;
	}

	public void setSYR(String sYR) {
		SYR = sYR;
	}

	public String getSJHM() {
		return SJHM;
	}

	public void setSJHM(String sJHM) {
		SJHM = sJHM;
	}

	public String getYXQZ() {
		return YXQZ;
	}

	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}

	public String getQZBFQZ() {
		return QZBFQZ;
	}

	public void setQZBFQZ(String qZBFQZ) {
		QZBFQZ = qZBFQZ;
	}

	public String getHPHM() {
		return HPHM;
	}

	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}

	public String getCLSBDH() {
		return CLSBDH;
	}

	public void setCLSBDH(String cLSBDH) {
		CLSBDH = cLSBDH;
	}

	public String getBDID() {
		return BDID;
	}

	public void setBDID(String bDID) {
		BDID = bDID;
	}

	/**
	 * Null fields print as the text null here, because string concatenation turns a null reference
	 * into "null".
	 */
	@Override
	public String toString() {
		return "CarInfoBean [SYR=" + SYR + ", SJHM=" + SJHM + ", YXQZ=" + YXQZ
				+ ", QZBFQZ=" + QZBFQZ + ", HPHM=" + HPHM + ", CLSBDH="
				+ CLSBDH + ", BDID=" + BDID + "]";
	}

}
