/*
 * Holds one vehicle's violation summary: the plate type and plate number, three totals kept as
 * strings, and the list of per-violation records. Every field is set and read through plain
 * accessors that do no checks or conversion.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

public class wfxx_data_bean0 {

	private String ID;
	private String HPZL;// 号牌种类
	private String HPHM;// 号牌号码
	/**
	 * Counts and totals are strings, so callers must parse them before doing arithmetic; a null or
	 * non-numeric value passes through unchanged.
	 */
	private String wfxx_rows;// 该车违法总条数
	private String wfxx_WFJF_count;// 该车违法总计分
	private String wfxx_FKJE_count;// 该车违法扣款总金额
	/**
	 * Stays null until setWfxx_data is called. The getter returns the stored list itself, so edits
	 * made through it change this bean.
	 */
	private ArrayList<wfxx_data_bean> wfxx_data;

	@Override
	public String toString() {
		return "wfxx_data_bean0 [ID=" + ID + ", HPZL=" + HPZL + ", HPHM="
				+ HPHM + ", wfxx_rows=" + wfxx_rows + ", wfxx_WFJF_count="
				+ wfxx_WFJF_count + ", wfxx_FKJE_count=" + wfxx_FKJE_count
				+ ", wfxx_data=" + wfxx_data + "]";
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getHPZL() {
		return HPZL;
	}

	public void setHPZL(String hPZL) {
		HPZL = hPZL;
	}

	public String getHPHM() {
		return HPHM;
	}

	public void setHPHM(String hPHM) {
		HPHM = hPHM;
	}

	public String getWfxx_rows() {
		return wfxx_rows;
	}

	public void setWfxx_rows(String wfxx_rows) {
		this.wfxx_rows = wfxx_rows;
	}

	public String getWfxx_WFJF_count() {
		return wfxx_WFJF_count;
	}

	public void setWfxx_WFJF_count(String wfxx_WFJF_count) {
		this.wfxx_WFJF_count = wfxx_WFJF_count;
	}

	public String getWfxx_FKJE_count() {
		return wfxx_FKJE_count;
	}

	public void setWfxx_FKJE_count(String wfxx_FKJE_count) {
		this.wfxx_FKJE_count = wfxx_FKJE_count;
	}

	public ArrayList<wfxx_data_bean> getWfxx_data() {
		return wfxx_data;
	}

	public void setWfxx_data(ArrayList<wfxx_data_bean> wfxx_data) {
		this.wfxx_data = wfxx_data;
	}

}
