/*
 * Holds one goods line of an order being confirmed: name, unit price, quantity and image address.
 */
package com.evrivel.zzbmall.bean;

/** 确认订单中的一件商品 */
public class OrderChildItem {

	private String goodsName;
	/**
	 * Price and quantity are both strings, so a line total needs both parsed before multiplying,
	 * and nothing here checks that they are numeric.
	 */
	private String goodsPrice;
	private String goodsNum;
	private String goodsImageUrl;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}
}
