/*
 * Wraps the address of a single image in the goods detail gallery, with no logic.
 */
package com.evrivel.zzbmall.bean;

/** 商品详情的一张图片（image_list 的 orgin_url） */
public class ImageResource {

	private String orginUrl;

	public String getOrginUrl() {
		return orginUrl;
	}

	public void setOrginUrl(String orginUrl) {
		this.orginUrl = orginUrl;
	}
}
