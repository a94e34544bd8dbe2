/*
 * Holds one entry of a message list: title, cover image, content, a numeric type, a read flag, a
 * link and the time it was added.
 */
package com.evrivel.zzbmall.bean;

/** 消息列表的一条 */
public class MessageListBean {

	private String title;
	private String cover;
	private String content;
	/**
	 * type and is_read default to 0 when absent, and add_time keeps whatever string the source
	 * gave, with no parsing here.
	 */
	private int type;
	private int is_read;
	private String link;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getLink() {
		return link;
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
}
