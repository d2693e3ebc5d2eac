/*
 * Read-only record of six strings reached only through final getters and stored in the data list
 * of WebNewsDetailBean. toString prints all six in declaration order.
 */
package com.app.jxt.bean;

public class WebNewsDetail {

	private String Title;// 公告标题
	private String Content;// 公告详情
	private String DateTime;// 公告在数据库中的存入的时间
	private String Type;
	private String ImgFile;
	private String From;// 公告是从哪个交管站或哪里提交的

	public final String getTitle() {
		return Title;
	}

	public final String getContent() {
		return Content;
	}

	public final String getDateTime() {
		return DateTime;
	}

	public final String getType() {
		return Type;
	}

	public final String getImgFile() {
		return ImgFile;
	}

	public final String getFrom() {
		return From;
	}

	@Override
	public String toString() {
		return "WebNewsDetail [Title=" + Title + ", Content=" + Content
				+ ", DateTime=" + DateTime + ", Type=" + Type + ", ImgFile="
				+ ImgFile + ", From=" + From + "]";
	}

}
