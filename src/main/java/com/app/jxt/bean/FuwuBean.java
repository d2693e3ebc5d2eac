/*
 * Mutable holder for twelve string fields, each with a plain getter and setter and no checks, so
 * nulls and empty strings are stored unchanged. Besides the item text fields it carries fileroot,
 * rows and commentRows, the same three names WebNewsDetailBean keeps beside its list, so values
 * can be moved between the two one field at a time. Nothing links ImgFile to fileroot; any joining
 * of the two is left to callers.
 */
package com.app.jxt.bean;

public class FuwuBean {

	private String Title;// 公告标题
	private String Content;// 公告详情
	private String DateTime;// 公告在数据库中的存入的时间
	private String ImgFile;
	private String From;// 公告是从哪个交管站或哪里提交的
	private String Addr;
	private String Cid;
	private String fileroot;
	private String rows;
	private String commentRows;
	private String Type;
	private String Tel;

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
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

	public String getImgFile() {
		return ImgFile;
	}

	public void setImgFile(String imgFile) {
		ImgFile = imgFile;
	}

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getCid() {
		return Cid;
	}

	public void setCid(String cid) {
		Cid = cid;
	}

	public String getFileroot() {
		return fileroot;
	}

	public void setFileroot(String fileroot) {
		this.fileroot = fileroot;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getCommentRows() {
		return commentRows;
	}

	public void setCommentRows(String commentRows) {
		this.commentRows = commentRows;
	}

	/**
	 * Builds a bracketed name=value listing headed by the class name; null fields print as null
	 * through string concatenation.
	 */
	@Override
	public String toString() {
		return "FuwuBean [Title=" + Title + ", Content=" + Content
				+ ", DateTime=" + DateTime + ", ImgFile=" + ImgFile + ", From="
				+ From + ", Addr=" + Addr + ", Cid=" + Cid + ", fileroot="
				+ fileroot + ", rows=" + rows + ", commentRows=" + commentRows
				+ "]";
	}

}
