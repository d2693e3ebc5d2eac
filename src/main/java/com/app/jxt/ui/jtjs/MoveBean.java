/*
 * Holds one warning video's id, title and image path as strings, and toString prints all three in
 * one line.
 */
package com.app.jxt.ui.jtjs;

/*
 * 交通警示视频实体
 */
public class MoveBean {

	private String id;
	private String title;
	private String imgPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	@Override
	public String toString() {
		return "MoveBean [id=" + id + ", title=" + title + ", imgPath=" + imgPath + "]";
	}
}
