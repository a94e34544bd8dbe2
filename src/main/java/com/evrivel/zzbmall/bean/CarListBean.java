/*
 * Data holder for one cart line. Ids, quantity, price and sum are kept as strings, as they arrive.
 */
package com.evrivel.zzbmall.bean;

/** 购物车中的一件商品 */
public class CarListBean {

	private String cartId;
	/**
	 * buyerId, storeId and goodsSum have setters but no getters in this class.
	 */
	private String buyerId;
	private String storeId;
	private String storeName;
	private String goodsId;
	private String goodsName;
	private String goodsImage;
	private String goodsNum;
	private String goodsPrice;
	private String goodsSum;
	/**
	 * An int, so it is 0 until setClick is called.
	 */
	private int click;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsSum(String goodsSum) {
		this.goodsSum = goodsSum;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}
}
