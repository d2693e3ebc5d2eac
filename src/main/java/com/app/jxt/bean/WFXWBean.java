/*
 * Mutable record of five strings with final getters and setters. Every value, including wfjf and
 * fkje, is a String, so any arithmetic needs parsing first.
 */
package com.app.jxt.bean;

/*
 * 
 * 违法行为数据返回实体
 */
public class WFXWBean {

	private String wfxw;// 违法行为代码
	private String wfjf;// 违法记分
	private String xwms;// 行为描述
	private String wfnr;// 违法内容 例如 罚款
	private String fkje; // 罚款金额

	public final String getWfxw() {
		return wfxw;
	}

	public final void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public final String getWfjf() {
		return wfjf;
	}

	public final void setWfjf(String wfjf) {
		this.wfjf = wfjf;
	}

	public final String getXwms() {
		return xwms;
	}

	public final void setXwms(String xwms) {
		this.xwms = xwms;
	}

	public final String getWfnr() {
		return wfnr;
	}

	public final void setWfnr(String wfnr) {
		this.wfnr = wfnr;
	}

	public final String getFkje() {
		return fkje;
	}

	public final void setFkje(String fkje) {
		this.fkje = fkje;
	}

	/**
	 * Joins all five fields in declaration order as name=value pairs.
	 */
	@Override
	public String toString() {
		return "WFXWBean [wfxw=" + wfxw + ", wfjf=" + wfjf + ", xwms=" + xwms
				+ ", wfnr=" + wfnr + ", fkje=" + fkje + "]";
	}

}
