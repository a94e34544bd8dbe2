/*
 * Holds one brand tile of the home page brand section: an id for lookups, a display name and the
 * banner picture address, all strings with plain accessors.
 */
package com.evrivel.zzbmall.bean;

/** 首页品牌街的品牌 */
public class HomeBrandListBean {

	private String brand_id;
	private String brand_name;
	private String banner_pic;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBanner_pic() {
		return banner_pic;
	}

	public void setBanner_pic(String banner_pic) {
		this.banner_pic = banner_pic;
	}
}
