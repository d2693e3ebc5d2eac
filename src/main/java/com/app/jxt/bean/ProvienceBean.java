/*
 * Province node with a name, an id and a CityBean list held in the capitalised field Cities;
 * ProvienceListBean groups these into the full tree.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

/*
 * 省级的实体 
 */
public class ProvienceBean {

	private String name;

	private String id;

	private ArrayList<CityBean> Cities;// 注意大写

	@Override
	public String toString() {
		return "ProvienceBean [name=" + name + ", id=" + id + ", cities="
				+ Cities + "]";
	}

	public final String getName() {
		return name;
	}

	public final String getId() {
		return id;
	}

	public final ArrayList<CityBean> getCities() {
		return Cities;
	}

}
