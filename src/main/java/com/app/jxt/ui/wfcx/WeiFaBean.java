/*
 * Holds one vehicle's summary from the violation JSON: plate, violation count, fine and point
 * totals as strings, plus the raw wfxx_data array. WeiFaAdapter fills it field by field through
 * the setters.
 */
package com.app.jxt.ui.wfcx;

import org.json.JSONArray;

/**
 * 【查询违法】前界面数据Bean
 *
 */
public class WeiFaBean {
	private String rows,hphm,fkje,wfjf;
	private JSONArray json;
	
	/**
	 * Lists every field; json2list prints it for each parsed item.
	 */
	@Override
	public String toString() {
		return "WeiFaBean [rows=" + rows + ", hphm=" + hphm + ", fkje=" + fkje
				+ ", wfjf=" + wfjf + ", json=" + json + "]";
	}
	public final String getRows() {
		return rows;
	}
	public final void setRows(String rows) {
		this.rows = rows;
	}
	public final String getHphm() {
		return hphm;
	}
	public final void setHphm(String hphm) {
		this.hphm = hphm;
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
	public final JSONArray getJson() {
		return json;
	}
	public final void setJson(JSONArray json) {
		this.json = json;
	}
	
}
