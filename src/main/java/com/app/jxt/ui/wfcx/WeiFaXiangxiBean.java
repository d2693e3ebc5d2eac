/*
 * Holds the seven string fields of one violation detail record, with final getters and setters and
 * a toString that prints every field. Nothing in the class checks or converts values; fields stay
 * null until set, and toString prints "null" for any field that was never assigned.
 */
package com.app.jxt.ui.wfcx;

/**
 * wfcx lists bean
 */
public class WeiFaXiangxiBean {
	/**
	 * All values, including amounts and points, are kept as strings exactly as they are given.
	 */
	private String wfdm,wfsj,wfdd,fkje,wfjf,wfxw,imgurl;

	@Override
	public String toString() {
		return "WeiFaXiangxiBean [wfdm=" + wfdm + ", wfsj=" + wfsj + ", wfdd="
				+ wfdd + ", fkje=" + fkje + ", wfjf=" + wfjf + ", wfxw="
				+ wfxw + ", imgurl=" + imgurl + "]";
	}
	public final String getWfdm() {
		return wfdm;
	}

	public final void setWfdm(String wfdm) {
		this.wfdm = wfdm;
	}

	public final String getWfsj() {
		return wfsj;
	}

	public final void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}

	public final String getWfdd() {
		return wfdd;
	}

	public final void setWfdd(String wfdd) {
		this.wfdd = wfdd;
	}

	public final String getFkje() {
		return fkje;
	}

	public final void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public final String getWfjf() {
		return wfjf;
	}

	public final void setWfjf(String wfjf) {
		this.wfjf = wfjf;
	}

	public final String getWfxw() {
		return wfxw;
	}

	public final void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public final String getImgurl() {
		return imgurl;
	}

	public final void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
}
