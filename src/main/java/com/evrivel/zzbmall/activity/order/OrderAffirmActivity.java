/*
 * Confirms an order for the cart ids passed in the selectedCart extra, then starts payment.
 * getOrder posts buy_step1 and, on code 1, shows the default address, one OrderItem per store with
 * its goods, and the total. The user may pick another address, which returns through
 * onActivityResult. onSubmitClick posts buy_step2 with the chosen address id and hands the
 * returned pay_sn to pay(). Both requests share mHttp, the parameters from orderParams and the
 * OrderCallBack progress and failure handling. A broadcast closes the page, with the receiver
 * paired between onCreate and onDestroy.
 */
package com.evrivel.zzbmall.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.activity.html5.AddressManagerActivity;
import com.evrivel.zzbmall.adapter.OrderListAdapter;
import com.evrivel.zzbmall.bean.OrderChildItem;
import com.evrivel.zzbmall.bean.OrderItem;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class OrderAffirmActivity extends BaseActivity {

	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.tv_order_address_name)
	private TextView tvAddressName;
	@ViewInject(R.id.tv_order_address_phone)
	private TextView tvAddressPhone;
	@ViewInject(R.id.tv_order_address_detail)
	private TextView tvAddressDetail;
	@ViewInject(R.id.lv_order_affirm)
	private ListView lvOrder;
	@ViewInject(R.id.tv_order_amount)
	private TextView tvOrderAmount;

	private HttpUtils mHttp;
	/**
	 * The login key from "userInfo", or "" if none is stored.
	 */
	private String mKey;
	private String mSelectedCart;
	/**
	 * Stays "" until buy_step1 returns an address or the picker returns one. It is submitted as it
	 * stands.
	 */
	private String mAddressId = "";

	// 支付完成后关闭确认订单页
	private BroadcastReceiver mOrderFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_affirm);
		ViewUtils.inject(this);

		mHttp = new HttpUtils();
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mKey = sp.getString("key", "");
		mSelectedCart = getIntent().getStringExtra("selectedCart");
		registerReceiver(mOrderFinishReceiver, new IntentFilter("com.evrivel.zzbmall.orderaffirmfinish"));
		getOrder();
	}

	/**
	 * Sets no-cache and a 10-second timeout on the shared mHttp, then builds new params each call.
	 * This keeps the address_id added for buy_step2 from carrying into a later buy_step1.
	 */
	private RequestParams orderParams() {
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", mKey);
		params.addBodyParameter("cart_id", mSelectedCart);
		params.addBodyParameter("ifcart", "1");
		return params;
	}

	// 获取订单信息
	private void getOrder() {
		mHttp.send(HttpRequest.HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_buy&op=buy_step1", orderParams(),
				new OrderCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.GONE);
						JSONObject object = JSON.parseObject(responseInfo.result);
						// On a non-1 code the list and total stay empty, and no address is shown.
						if (object.getIntValue("code") != 1) {
							Utils.toast(OrderAffirmActivity.this, object.getString("message"));
							return;
						}
						JSONObject addressObj = object.getJSONObject("address_info");
						// address_info may be absent. Then mAddressId stays "" and the address
						// labels stay as laid out.
						if (addressObj != null) {
							// The area and the street address are joined with no separator.
							showAddress(addressObj.getString("address_id"), addressObj.getString("true_name"), addressObj.getString("mob_phone"),
									addressObj.getString("area_info") + addressObj.getString("address"));
						}

						List<OrderItem> orderList = new ArrayList<OrderItem>();
						JSONArray storeArray = object.getJSONArray("store_cart_list");
						// One OrderItem is made per store, each holding one OrderChildItem per
						// goods entry. For example, 2 stores with 3 and 1 goods give orderList 2
						// items with child lists of 3 and 1.
						for (int i = 0; i < storeArray.size(); i++) {
							JSONObject storeObj = storeArray.getJSONObject(i);
							OrderItem item = new OrderItem();
							item.setStoreName(storeObj.getString("store_name"));
							item.setGoodsFreight(storeObj.getString("freight"));
							item.setGoodsSum(storeObj.getString("store_goods_total"));

							List<OrderChildItem> childList = new ArrayList<OrderChildItem>();
							JSONArray goodsArray = storeObj.getJSONArray("goods_list");
							for (int j = 0; j < goodsArray.size(); j++) {
								JSONObject goodsObj = goodsArray.getJSONObject(j);
								OrderChildItem child = new OrderChildItem();
								child.setGoodsName(goodsObj.getString("goods_name"));
								child.setGoodsPrice(goodsObj.getString("goods_price"));
								child.setGoodsNum(goodsObj.getString("goods_num"));
								child.setGoodsImageUrl(goodsObj.getString("goods_image_url"));
								childList.add(child);
							}
							item.setOrderChildList(childList);
							orderList.add(item);
						}
						lvOrder.setAdapter(new OrderListAdapter(OrderAffirmActivity.this, orderList));
						tvOrderAmount.setText("¥" + object.getString("order_amount"));
					}
				});
	}

	/**
	 * The only place mAddressId changes. buy_step1 and the address picker both update it through
	 * here, so the labels and the submitted id always agree.
	 */
	private void showAddress(String addressId, String name, String phone, String detail) {
		mAddressId = addressId;
		tvAddressName.setText(name);
		tvAddressPhone.setText(phone);
		tvAddressDetail.setText(detail);
	}

	// 选择收货地址
	@OnClick(R.id.rl_order_address)
	private void onAddressClick(View view) {
		Intent intent = new Intent(this, AddressManagerActivity.class);
		intent.putExtra("address_id", mAddressId);
		// The current id is passed so the picker can see which address is selected now.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is checked, not requestCode. data carries the picked address.
		if (resultCode == 1) {
			showAddress(data.getStringExtra("addressId"), data.getStringExtra("addressName"), data.getStringExtra("addressPhone"),
					data.getStringExtra("addressArea") + data.getStringExtra("addressDetail"));
		}
	}

	// 提交订单
	@OnClick(R.id.btn_order_submit)
	private void onSubmitClick(View view) {
		// Reuses the buy_step1 parameters and adds the chosen address.
		RequestParams params = orderParams();
		params.addBodyParameter("address_id", mAddressId);
		mHttp.send(HttpRequest.HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_buy&op=buy_step2", params,
				new OrderCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.GONE);
						JSONObject object = JSON.parseObject(responseInfo.result);
						if (object.getIntValue("code") == 1) {
							// The pay_sn from buy_step2 is passed on as the prepay id of the
							// payment request.
							pay(object.getString("pay_sn"));
						} else {
							Utils.toast(OrderAffirmActivity.this, object.getString("message"));
						}
					}
				});
	}

	// 微信支付
	private void pay(String paySn) {
		String appId = "YOUR_WECHAT_APP_ID";
		IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.prepayId = paySn;
		api.sendReq(req);
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mOrderFinishReceiver);
	}

	/**
	 * Shared by both order requests. It shows the progress bar on start and, on failure, hides it
	 * and picks a toast by connectivity. Subclasses supply onSuccess, which must hide the progress
	 * bar itself.
	 */
	private abstract class OrderCallBack extends RequestCallBack<String> {

		@Override
		public void onStart() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressBar.setVisibility(View.GONE);
			if (Utils.isNetworkConnected(OrderAffirmActivity.this)) {
				Utils.toast(OrderAffirmActivity.this, getString(R.string.is_network_error));
			} else {
				Utils.toast(OrderAffirmActivity.this, getString(R.string.is_network_disconnect));
			}
		}
	}
}
