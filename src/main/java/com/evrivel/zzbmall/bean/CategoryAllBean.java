/*
 * Holds one top-level category: its id, name and image plus a list of second-level groups, each of
 * which carries its own third-level list, so the three bean types form one tree.
 */
package com.evrivel.zzbmall.bean;

import java.util.List;

/** act=goods_class 的一级分类（fastjson按字段名填充） */
public class CategoryAllBean {

	private String cate_id;
	private String cate_name;
	private String image;
	/**
	 * Because the binding goes by name, this field and its accessors keep the spelling chilid;
	 * renaming them changes which key fills the list, and the list stays null when that key is
	 * absent.
	 */
	private List<CategoryChilidBean> chilid;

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

	public List<CategoryChilidBean> getChilid() {
		return chilid;
	}

	public void setChilid(List<CategoryChilidBean> chilid) {
		this.chilid = chilid;
	}
}
