/*
 * Mutable record of five strings with plain getters and setters. toString sits above the field
 * declarations, which Java allows because fields are visible throughout the class.
 */
package com.app.jxt.bean;

public class wfxx_data_bean {

	@Override
	public String toString() {
		return "wfxx_data_bean [ID=" + ID + ", WFSJ=" + WFSJ + ", XWMS=" + XWMS
				+ ", WFJF=" + WFJF + ", FKJE=" + FKJE + "]";
	}

	/**
	 * ID is upper case, so its accessors are getID and setID, with parameter iD.
	 */
	private String ID;

	private String WFSJ;

	private String XWMS;

	private String WFJF;

	private String FKJE;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getWFSJ() {
		return WFSJ;
	}

	public void setWFSJ(String wFSJ) {
		WFSJ = wFSJ;
	}

	public String getXWMS() {
		return XWMS;
	}

	public void setXWMS(String xWMS) {
		XWMS = xWMS;
	}

	public String getWFJF() {
		return WFJF;
	}

	public void setWFJF(String wFJF) {
		WFJF = wFJF;
	}

	public String getFKJE() {
		return FKJE;
	}

	public void setFKJE(String fKJE) {
		FKJE = fKJE;
	}



}
