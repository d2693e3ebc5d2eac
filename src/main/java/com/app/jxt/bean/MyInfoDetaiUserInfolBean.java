/*
 * Read-only profile record of thirteen strings with final getters and no setters, so values can
 * only be set reflectively and otherwise stay null. The province, city and area fields sit beside
 * provinceText, cityText and areaText, and the bean never checks that each pair agrees.
 * MyInfoDetailBean holds one of these as its UserInfo field.
 */
package com.app.jxt.bean;

public class MyInfoDetaiUserInfolBean {
	/**
	 * JXT ID
	 */
	private String JxtId;
	/**
	 * 用户昵称
	 */
	private String nc;
	/**
	 * 性别
	 */
	private String xb;
	/**
	 * 联系电话
	 */
	private String phone;
	/**
	 * 省编码
	 */
	private String province;
	/**
	 * 市编码
	 */
	private String city;
	/**
	 * 区/县编码
	 */
	private String area;
	/**
	 * tswt and tshd carry no doc comment and are plain strings like the rest, read through getTswt
	 * and getTshd.
	 */
	private String tswt;
	private String tshd;
	/**
	 * 头像id
	 */
	private String tx;
	/**
	 * 省名称
	 */
	private String provinceText;
	/**
	 * 市名称
	 */
	private String cityText;
	/**
	 * 区、县名称
	 */
	private String areaText;

	public final String getJxtId() {
		return JxtId;
	}

	public final String getNc() {
		return nc;
	}

	public final String getXb() {
		return xb;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getProvince() {
		return province;
	}

	public final String getCity() {
		return city;
	}

	public final String getArea() {
		return area;
	}

	public final String getTswt() {
		return tswt;
	}

	public final String getTshd() {
		return tshd;
	}

	public final String getTx() {
		return tx;
	}

	public final String getProvinceText() {
		return provinceText;
	}

	public final String getCityText() {
		return cityText;
	}

	public final String getAreaText() {
		return areaText;
	}

	/**
	 * Prints all thirteen fields in declaration order, each code field ahead of its text
	 * counterpart.
	 */
	@Override
	public String toString() {
		return "MyInfoDetaiUserInfolBean [JxtId=" + JxtId + ", nc=" + nc
				+ ", xb=" + xb + ", phone=" + phone + ", province=" + province
				+ ", city=" + city + ", area=" + area + ", tswt=" + tswt
				+ ", tshd=" + tshd + ", tx=" + tx + ", provinceText="
				+ provinceText + ", cityText=" + cityText + ", areaText="
				+ areaText + "]";
	}

}
