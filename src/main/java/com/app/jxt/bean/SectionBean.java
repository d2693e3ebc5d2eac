/*
 * Leaf of the place tree: a name and an id read through final getters, listed inside CityBean.
 */
package com.app.jxt.bean;

/*
 * 区、县级 实体
 */
public class SectionBean {
	private String name;
	private String id;

	@Override
	public String toString() {
		return "SectionBean [name=" + name + ", id=" + id + "]";
	}

	public final String getName() {
		return name;
	}

	public final String getId() {
		return id;
	}

}
