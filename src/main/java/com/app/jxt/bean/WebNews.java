package com.app.jxt.bean;

/**
 * One news item. The field names are the JSON keys, so Gson fills them as they are.
 */
public class WebNews {

	private String Id;
	private String Title;// 公告标题
	private String Content;// 公告详情
	private String DateTime;// 公告在数据库中的存入的时间
	private String Type;
	private String ImgFile;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getType() {
		return Type;
	}

	public String getImgFile() {
		return ImgFile;
	}

	public void setImgFile(String imgFile) {
		ImgFile = imgFile;
	}

	@Override
	public String toString() {
		return "WebNews [Id=" + Id + ", Title=" + Title + ", Content=" + Content
				+ ", DateTime=" + DateTime + ", Type=" + Type + ", ImgFile="
				+ ImgFile + "]";
	}

}
