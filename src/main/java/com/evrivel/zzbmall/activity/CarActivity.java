/*
 * Shopping cart screen. It posts the saved user key to the server and parses the returned nested
 * array into the static mCarList, which a CarListAdapter displays. It sends select-all or
 * deselect-all requests and mirrors the result in each item's click flag. At checkout it joins the
 * selected items into a cart_id|num string for OrderAffirmActivity. The views and list are static
 * so the static updateCarItem and isAllCarCheck can change them from outside. ViewUtils.inject
 * must run before initView, and msPreferences must be set before getCarList.
 */
package com.evrivel.zzbmall.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.order.OrderAffirmActivity;
import com.evrivel.zzbmall.adapter.CarListAdapter;
import com.evrivel.zzbmall.bean.CarListBean;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CarActivity extends BaseActivity {

	@ViewInject(R.id.btn_back)
	private Button btnBack;
	@ViewInject(R.id.title_view)
	private TextView tvTitle;
	/**
	 * ViewUtils.inject fills these static fields like the instance ones; they are static so the
	 * static methods below can reach them.
	 */
	@ViewInject(R.id.fl_car_pay)
	private static FrameLayout flCarPay;
	@ViewInject(R.id.car_listview)
	private static PullToRefreshListView prlvCarList;
	@ViewInject(R.id.tv_car_goods_sum)
	public static TextView tvCarGoodsSum;
	@ViewInject(R.id.iv_car_all_check)
	public static ImageView ivCarAllCheck;
	@ViewInject(R.id.btn_car_pay)
	private Button btn_car_pay;
	@ViewInject(R.id.rl_car_empty)
	private static RelativeLayout rlCarEmpty;
	@ViewInject(R.id.btn_cart_empty)
	private Button btnCarEmpty;
	@ViewInject(R.id.progress_bar)
	public static ProgressBar progressBar;

	private SharedPreferences msPreferences;
	private ListView mCarListView;
	private HttpUtils mHttp;
	private static CarListAdapter mAdapter;
	/**
	 * Outer list holds one entry per element of the server's cart_list array, and each inner list
	 * holds that element's items; it is cleared and refilled on each load.
	 */
	public static List<List<CarListBean>> mCarList;
	private List<CarListBean> mCarListItem;
	// 是否从商品详情进入该页面的标志
	private boolean fromDetail;
	private String goodsSum;
	/**
	 * Records which request onCarAllCheckClick sent (2 selects all, 3 deselects all) so its
	 * callback knows how to update the local flags.
	 */
	private int type;
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_car);
		ViewUtils.inject(this);
		mHttp = new HttpUtils();
		initView();
		msPreferences = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);

		fromDetail = getIntent().getBooleanExtra("fromDetail", false);

		if (fromDetail) {
			btnBack.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
		}

		getCarList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setContentView(R.layout.act_car);
		ViewUtils.inject(this);
		mHttp = new HttpUtils();
		initView();
		msPreferences = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);

		fromDetail = getIntent().getBooleanExtra("fromDetail", false);

		if (fromDetail) {
			btnBack.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
		}

		getCarList();
	}

	private void initView() {

		if (fromDetail) {
			btnBack.setVisibility(View.VISIBLE);
		} else {
			btnBack.setVisibility(View.GONE);
		}

		tvTitle.setText(getString(R.string.is_car));

		mCarListView = prlvCarList.getRefreshableView();
		prlvCarList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		prlvCarList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCarList();
			}

		});
	}

	/**
	 * 获取购物车列表
	 */
	private void getCarList() {

		// Cache expiry 0 makes every call reach the server; the timeout is 10 s with 2 retries.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10 * 1000);
		mHttp.configRequestRetryCount(2);

		RequestParams params = new RequestParams();
		// Falls back to an empty key when none is saved in userInfo.
		String keyStr = msPreferences.getString("key", "");
		params.addBodyParameter("key", keyStr);

		mHttp.send(HttpRequest.HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_cart&op=cart_list", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i("Car", str);
						JSONObject object = JSON.parseObject(str);
						int code = object.getIntValue("code");
						// Only code 1 fills the list; code -1 and any other code show the
						// empty-cart layout.
						if (code == 1) {
							String carListStr = object.getString("cart_list");
							goodsSum = object.getString("sum");
							int checkall=object.getIntValue("checkall");
							
							// checkall 1 means the server considers every item selected; the tag
							// "1" or "0" is the state onCarAllCheckClick reads later.
							if(checkall==1){
								ivCarAllCheck.setBackgroundResource(R.drawable.ic_car_check_pressed);
								ivCarAllCheck.setTag("1");
							}else{
								ivCarAllCheck.setTag("0");
							}
							tvCarGoodsSum.setText("¥" + goodsSum);
							// Both an absent value and the literal "[]" count as an empty cart.
							if (Utils.isEmpty(carListStr)|| "[]".equals(carListStr)) {

								flCarPay.setVisibility(View.GONE);
								rlCarEmpty.setVisibility(View.VISIBLE);
								prlvCarList.setVisibility(View.GONE);
								mCarListView.setVisibility(View.GONE);

							} else {
								JSONArray carListArray = object.getJSONArray("cart_list");

								if (!Utils.isEmpty(carListArray)) {
									showCarList(carListArray);
								}
							}
						} else if (code == -1) {
							flCarPay.setVisibility(View.GONE);
							rlCarEmpty.setVisibility(View.VISIBLE);
							prlvCarList.setVisibility(View.GONE);
							mCarListView.setVisibility(View.GONE);
						} else {
							flCarPay.setVisibility(View.GONE);
							rlCarEmpty.setVisibility(View.VISIBLE);
							prlvCarList.setVisibility(View.GONE);
							mCarListView.setVisibility(View.GONE);
						}
						progressBar.setVisibility(View.GONE);
						// Ends the pull-to-refresh indicator; the failure branch does the same, so
						// a refresh never stays spinning.
						prlvCarList.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressBar.setVisibility(View.GONE);
						prlvCarList.onRefreshComplete();
						// The toast tells a missing connection apart from other request errors.
						if (!Utils.isNetworkConnected(CarActivity.this)) {
							Utils.toast(CarActivity.this, getString(R.string.is_network_disconnect));
						} else {
							Utils.toast(CarActivity.this, getString(R.string.is_network_error));
						}
					}
				});
	}

	/**
	 * 添加购物车列表数据
	 */
	private void showCarList(JSONArray carListArray) {

		// The list is reused across loads and cleared first, so repeated refreshes do not append
		// duplicates.
		if (mCarList != null) {
			mCarList.clear();
		} else {
			mCarList = new ArrayList<List<CarListBean>>();
		}

		for (int i = 0; i < carListArray.size(); i++) {

			// Each element of cart_list is itself an array of item objects and becomes one inner
			// list.
			JSONArray itemListArray = carListArray.getJSONArray(i);

			mCarListItem = new ArrayList<CarListBean>();

			for (int j = 0; j < itemListArray.size(); j++) {

				JSONObject itemObj = itemListArray.getJSONObject(j);

				CarListBean bean = new CarListBean();

				String cart_id = itemObj.getString("cart_id");
				String buyer_id = itemObj.getString("buyer_id");
				String store_id = itemObj.getString("store_id");
				String store_name = itemObj.getString("store_name");
				String goods_id = itemObj.getString("goods_id");
				String goods_name = itemObj.getString("goods_name");
				String goods_price = itemObj.getString("goods_price");
				String goods_num = itemObj.getString("goods_num");
				String goods_image = itemObj.getString("goods_image");
				String goods_sum = itemObj.getString("goods_sum");
				// click is 1 for a selected item and 0 otherwise; updateCarList, isAllCarCheck and
				// onBtnCarPay all rely on these two values.
				int click = itemObj.getIntValue("click");

				bean.setCartId(cart_id);
				bean.setBuyerId(buyer_id);
				bean.setStoreId(store_id);
				bean.setStoreName(store_name);
				bean.setGoodsId(goods_id);
				bean.setGoodsName(goods_name);
				bean.setGoodsImage(goods_image);
				bean.setGoodsNum(goods_num);
				bean.setGoodsPrice(goods_price);
				bean.setGoodsSum(goods_sum);
				bean.setClick(click);
				mCarListItem.add(bean);
			}
			mCarList.add(mCarListItem);
		}

		rlCarEmpty.setVisibility(View.GONE);
		// A new adapter is built on every load with the latest total.
		mAdapter = new CarListAdapter(this, goodsSum);

		mCarListView.setAdapter(mAdapter);

		prlvCarList.setVisibility(View.VISIBLE);
		mCarListView.setVisibility(View.VISIBLE);
		flCarPay.setVisibility(View.VISIBLE);
	}

	/**
	 * 选中购物车所有项
	 */
	@OnClick(R.id.iv_car_all_check)
	private void onCarAllCheckClick(View view) {

		// type starts at 0, so if neither branch below ran, the callback would leave the flags
		// unchanged.
		type = 0;
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10 * 1000);
		mHttp.configRequestRetryCount(1);

		RequestParams params = new RequestParams();
		String keyStr = msPreferences.getString("key", "");
		params.addBodyParameter("key", keyStr);

		// This reads the tag set by getCarList or isAllCarCheck, so the icon must not be clicked
		// before a load has set it. Tag "0" sends type 2 (select all); anything else sends type 3
		// (deselect all).
		if ("0".equals(ivCarAllCheck.getTag().toString())) {

			params.addBodyParameter("type", "2");
			type = 2;

		} else {

			params.addBodyParameter("type", "3");
			type = 3;

		}

		mHttp.send(HttpRequest.HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_cart&op=cart_click", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.GONE);
						String str = responseInfo.result;
						Log.i("Car", "--" + str);
						JSONObject object = JSON.parseObject(str);
						String code = object.getString("code");
						String messageStr = object.getString("message");
						String sumStr = object.getString("sum");
						Log.i("Car", str);
						// On code "1" the total, the local flags and the icon are switched to the
						// new state; code "-1" opens the login screen, and other codes show the
						// server's message.
						if ("1".equals(code)) {

							goodsSum = sumStr;
							tvCarGoodsSum.setText("¥" + goodsSum);

							if (type == 2) {
								updateCarList(type);
								mAdapter.notifyDataSetChanged();
								ivCarAllCheck.setTag("1");
								ivCarAllCheck
										.setBackgroundResource(R.drawable.ic_car_check_pressed);
							} else if (type == 3) {
								updateCarList(type);
								mAdapter.notifyDataSetChanged();
								ivCarAllCheck.setTag("0");
								ivCarAllCheck
										.setBackgroundResource(R.drawable.ic_car_check_normal);
							}
							
						} else if ("-1".equals(code)) {
							startActivity(new Intent(CarActivity.this,LoginActivity.class));
						} else {
							Utils.toast(CarActivity.this, messageStr);
						}
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progressBar.setVisibility(View.GONE);
						if (!Utils.isNetworkConnected(CarActivity.this)) {
							Utils.toast(CarActivity.this, getString(R.string.is_network_disconnect));
						} else {
							Utils.toast(CarActivity.this, getString(R.string.is_network_error));
						}
					}
				});
	}

	/**
	 * Type 2 sets each item with click 0 to 1, and type 3 sets each item with click 1 to 0. For
	 * example, flags [0,1,0] become [1,1,1] for type 2 and [0,0,0] for type 3; any other type
	 * changes nothing.
	 */
	protected void updateCarList(int type) {

		for (int i = 0; i < mCarList.size(); i++) {

			List<CarListBean> listBean = mCarList.get(i);
			int listBeanSize = listBean.size();
			for (int j = 0; j < listBeanSize; j++) {
				if (listBean.get(j).getClick() == 0 && type == 2) {
					listBean.get(j).setClick(1);
				} else if (listBean.get(j).getClick() == 1 && type == 3) {
					listBean.get(j).setClick(0);
				}
			}

		}

	}

	/**
	 * Removes item itemPosition from group position and drops the group once it is empty, which
	 * shifts the indices of later groups down by one. With no groups left it shows the empty
	 * layout; otherwise it rechecks the select-all state.
	 */
	public static void updateCarItem(int position, int itemPosition) {

		List<CarListBean> listBean = mCarList.get(position);
		listBean.remove(itemPosition);
		if (listBean.size() == 0) {
			mCarList.remove(position);
		}

		mAdapter.notifyDataSetChanged();

		if (Utils.isEmpty(mCarList) || mCarList.size() == 0) {
			flCarPay.setVisibility(View.GONE);
			rlCarEmpty.setVisibility(View.VISIBLE);
			prlvCarList.setVisibility(View.GONE);
		} else {
			isAllCarCheck();
		}
	}

	/**
	 * Counts the unselected items and marks the select-all icon only when that count is 0. It
	 * never sets the tag back to "0".
	 */
	public static void isAllCarCheck() {

		int noClickCount = 0;

		for (int i = 0; i < mCarList.size(); i++) {

			List<CarListBean> listBean = mCarList.get(i);
			int listBeanSize = listBean.size();
			for (int j = 0; j < listBeanSize; j++) {
				if (listBean.get(j).getClick() == 0) {
					noClickCount++;
				}
			}

		}

		if (noClickCount == 0) {
			ivCarAllCheck.setBackgroundResource(R.drawable.ic_car_check_pressed);
			ivCarAllCheck.setTag("1");
		}
	}

	/**
	 * 购物车为空时，直接去首页
	 */
	@OnClick(R.id.btn_cart_empty)
	private void onBtnCartEmptyClick(View view) {
		// When opened from a product detail page it closes back to that page; otherwise it
		// switches the main screen's tab to home through MainActivity's static radio button.
		if (fromDetail) {
			finish();
		} else {
			MainActivity.rb_tab_home.setChecked(true);
		}
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View view) {
		finish();
	}

	/**
	 * 去结算购物车选中项
	 */
	@OnClick(R.id.btn_car_pay)
	private void onBtnCarPay(View view) {

		// Counts the items whose click flag is 1; a count of 0 shows the tip dialog instead of
		// checking out.
		int selectedCount=0;

		for (int i = 0; i < mCarList.size(); i++) {

			List<CarListBean> listBean = mCarList.get(i);
			int listBeanSize = listBean.size();
			for (int j = 0; j < listBeanSize; j++) {
				if (listBean.get(j).getClick() == 1) {
					selectedCount++;
				}
			}

		}

		if (selectedCount > 0) {

			Intent intent = new Intent(this, OrderAffirmActivity.class);

			// Appends "cart_id|num," for each selected item. For example, cart 12 with 2 units and
			// cart 15 with 1 unit give "12|2,15|1,".
			String checkedCarItemStr = "";
			for (int i = 0; i < mCarList.size(); i++) {
				List<CarListBean> itemList = mCarList.get(i);
				for (int j = 0; j < itemList.size(); j++) {
					if (itemList.get(j).getClick() == 1) {
						checkedCarItemStr = checkedCarItemStr	+ itemList.get(j).getCartId() 
								          + "|" //cart_id|num,cart_id|num,...
								          + itemList.get(j).getGoodsNum() + ",";
					}
				}
			}
			// Strips the trailing comma, so "12|2,15|1," becomes "12|2,15|1"; selectedCount > 0
			// guarantees there is a comma to remove.
			checkedCarItemStr = checkedCarItemStr	.substring(0, checkedCarItemStr.length() - 1);
			intent.putExtra("selectedCart", checkedCarItemStr);
			startActivity(intent);
		} else {
			showTipDialog();
		}

	}

	private void showTipDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dlg_tip, null);
		Button btnDlgConfirm = (Button) view.findViewById(R.id.btn_dlg_confirm);
		TextView tvDlgTip = (TextView) view.findViewById(R.id.tv_dlg_tip);
		TextView tvDlgMessage = (TextView) view.findViewById(R.id.tv_dlg_message);

		tvDlgTip.setText(getString(R.string.is_dlg_tip));
		tvDlgMessage.setText(getString(R.string.is_selected_goods_item_null));

		btnDlgConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog = builder.create();
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.show();
	}

}
