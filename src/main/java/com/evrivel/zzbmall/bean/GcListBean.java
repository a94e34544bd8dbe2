/*
 * Carries only a category name, with a plain getter and setter.
 */
package com.evrivel.zzbmall.bean;

/**
 * 首页商品分类（act=index 的 gc_list）
 */
public class GcListBean {

	private String gc_name;

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}
}
