/*
 * Describes one image section of the home page: a category id, a title, a logo address, a
 * remaining-time text and a list of image addresses.
 */
package com.evrivel.zzbmall.bean;

import java.util.List;

/** 首页图片栏目 */
public class HomeImgListBean {

	private String gc_id;
	private String title;
	private String logoUrl;
	/**
	 * left_time stays a string; nothing here parses it or counts it down.
	 */
	private String left_time;
	/**
	 * imgList is null, not an empty list, until it is set.
	 */
	private List<String> imgList;

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLeft_time() {
		return left_time;
	}

	public void setLeft_time(String left_time) {
		this.left_time = left_time;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
