/*
 * Describes one goods item in a product list: id, name, current and market price, discount, image
 * and sales count, held as plain fields with getters and setters.
 */
package com.evrivel.zzbmall.bean;

/** 商品列表中的商品 */
public class GoodsBean {

	private String goods_id;
	private String goods_name;
	/**
	 * All three money-like fields are strings, so sorting or comparing by price needs an explicit
	 * parse, and an unparsable or missing value is not caught here.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String goods_discount;
	private String goods_image;
	/**
	 * goods_salenum is the only int field, so it reads 0 rather than null when the data leaves it
	 * out.
	 */
	private int goods_salenum;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_discount() {
		return goods_discount;
	}

	public void setGoods_discount(String goods_discount) {
		this.goods_discount = goods_discount;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public int getGoods_salenum() {
		return goods_salenum;
	}

	public void setGoods_salenum(int goods_salenum) {
		this.goods_salenum = goods_salenum;
	}
}
