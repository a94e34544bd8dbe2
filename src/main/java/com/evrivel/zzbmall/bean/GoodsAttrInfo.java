/*
 * Holds one purchasable specification of a goods item: up to two spec values together with that
 * specification's own price and stock.
 */
package com.evrivel.zzbmall.bean;

/** 商品规格（goods_detail 的 spec_list 一项） */
public class GoodsAttrInfo {

	private String spec_id;
	private String spec_1;
	private String spec_2;
	/**
	 * price and stock are kept as received strings, so callers must parse them before doing
	 * arithmetic or comparing the stock against a quantity.
	 */
	private String price;
	private String stock;

	public String getSpec_id() {
		return spec_id;
	}

	public void setSpec_id(String spec_id) {
		this.spec_id = spec_id;
	}

	public String getSpec_1() {
		return spec_1;
	}

	public void setSpec_1(String spec_1) {
		this.spec_1 = spec_1;
	}

	public String getSpec_2() {
		return spec_2;
	}

	public void setSpec_2(String spec_2) {
		this.spec_2 = spec_2;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
