/*
 * Middle level of the category tree: a named group with no id or image, whose child list holds the
 * third-level CategoryChildBean entries.
 */
package com.evrivel.zzbmall.bean;

import java.util.List;

/** 二级分类（一级分类的 chilid） */
public class CategoryChilidBean {

	private String cate_name;
	private List<CategoryChildBean> child;

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public List<CategoryChildBean> getChild() {
		return child;
	}

	public void setChild(List<CategoryChildBean> child) {
		this.child = child;
	}
}
