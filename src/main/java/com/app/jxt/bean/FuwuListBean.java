package com.app.jxt.bean;

/**
 * A FuwuBean of a list, with the id of its entry.
 */
public class FuwuListBean extends FuwuBean {

	private String Id;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	@Override
	public String toString() {
		return "FuwuListBean [Id=" + Id + ", " + super.toString() + "]";
	}

}
