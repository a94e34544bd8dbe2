/*
 * Holds one row of the message centre: title, content, time, picture and an unread-style count,
 * plus a messageType string that names the kind of row.
 */
package com.evrivel.zzbmall.bean;

/** 消息中心的一行（公共消息/订单消息的最新一条） */
public class MessageBean {

	private String title;
	private String cover;
	private String content;
	/**
	 * type and is_read are ints, so a value the data leaves out reads as 0 rather than null.
	 */
	private int type;
	private int is_read;
	private String link;
	private String add_time;
	private String pic;
	/**
	 * count also defaults to 0 when it is never set.
	 */
	private int count;
	/**
	 * messageType is a separate string from the numeric type field, and the two are set
	 * independently of each other.
	 */
	private String messageType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
