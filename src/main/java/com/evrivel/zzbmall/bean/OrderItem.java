/*
 * Groups the goods lines of one store in an order being confirmed: the store name, its freight and
 * sum as strings, and the list of OrderChildItem lines.
 */
package com.evrivel.zzbmall.bean;

import java.util.List;

/** 确认订单中一个店铺的商品 */
public class OrderItem {

	private String storeName;
	private String goodsFreight;
	/**
	 * goodsSum is stored as given and is not recomputed from orderChildList, so the two can
	 * disagree if only one of them is updated.
	 */
	private String goodsSum;
	private List<OrderChildItem> orderChildList;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsFreight() {
		return goodsFreight;
	}

	public void setGoodsFreight(String goodsFreight) {
		this.goodsFreight = goodsFreight;
	}

	public String getGoodsSum() {
		return goodsSum;
	}

	public void setGoodsSum(String goodsSum) {
		this.goodsSum = goodsSum;
	}

	public List<OrderChildItem> getOrderChildList() {
		return orderChildList;
	}

	public void setOrderChildList(List<OrderChildItem> orderChildList) {
		this.orderChildList = orderChildList;
	}
}
