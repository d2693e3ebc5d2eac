/*
 * Read-only entry of eight strings with final getters and no setters, so fields stay null unless
 * set reflectively; WFXX_XX_Bean collects these in its data list.
 */
package com.app.jxt.bean;

public class WFXX_XX_DataBean {

	private String HPHM;

	private String WFXW;
	private String WFJF;
	private String XWMS;
	private String FKJE;
	private String WFSJ;
	private String WFDZ;
	private String XHCode;

	/**
	 * Prints all eight fields in declaration order, with null fields shown as null.
	 */
	@Override
	public String toString() {
		return "WFXX_XX_DataBean [HPHM=" + HPHM + ", WFXW=" + WFXW + ", WFJF="
				+ WFJF + ", XWMS=" + XWMS + ", FKJE=" + FKJE + ", WFSJ=" + WFSJ
				+ ", WFDZ=" + WFDZ + ", XHCode=" + XHCode + "]";
	}

	public final String getHPHM() {
		return HPHM;
	}

	public final String getWFXW() {
		return WFXW;
	}

	public final String getWFJF() {
		return WFJF;
	}

	public final String getXWMS() {
		return XWMS;
	}

	public final String getFKJE() {
		return FKJE;
	}

	public final String getWFSJ() {
		return WFSJ;
	}

	public final String getWFDZ() {
		return WFDZ;
	}

	public final String getXHCode() {
		return XHCode;
	}

}
