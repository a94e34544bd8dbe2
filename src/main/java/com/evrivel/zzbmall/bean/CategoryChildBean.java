/*
 * Leaf of the category tree: one third-level entry held in CategoryChilidBean's child list, with
 * the same four string fields as CategoryBean and nothing beyond getters and setters.
 */
package com.evrivel.zzbmall.bean;

/** 三级分类（二级分类的 child） */
public class CategoryChildBean {

	private String cate_id;
	private String cate_name;
	private String image;
	private String url;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
