/*
 * Read-only city entry holding a name, an id and its SectionBean list; ProvienceBean nests these
 * to form a province, city and section tree.
 */
package com.app.jxt.bean;

import java.util.ArrayList;

/*
 * 市级实体
 */
public class CityBean {

	private String name;
	private String id;

	private ArrayList<SectionBean> section;

	@Override
	public String toString() {
		return "CityBean [name=" + name + ", id=" + id + ", section="
				+ section + "]";
	}

	public final String getName() {
		return name;
	}

	public final String getId() {
		return id;
	}

	public final ArrayList<SectionBean> getSection() {
		return section;
	}

}
