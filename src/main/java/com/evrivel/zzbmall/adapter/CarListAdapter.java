/*
 * Renders the shopping cart as one row per store, with each store's goods rebuilt as child views
 * inside that row. Rows are read from and written back to the static nested list
 * CarActivity.mCarList, and requests update static views on CarActivity (progress bar, total
 * label, select-all icon). Each goods view stores cart id, check state and indices in view tags,
 * and its click handlers parse these back to call the check-toggle, delete and quantity-edit
 * methods. Those methods POST to cart endpoints and, on success, replace goodsSum with the
 * server's total and update the list and views. mCanAddOrSub stops row plus/minus clicks while a
 * quantity request is running.
 */
package com.evrivel.zzbmall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.CarActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.bean.CarListBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
	private String TAG = "CarListAdapter";
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Holds whichever confirmation dialog was created last, delete or quantity, so that its button
	 * listeners can dismiss it.
	 */
	private AlertDialog mDialog;
	private HttpUtils mHttp;
	private SharedPreferences msPreferences;
	
	/**
	 * Working quantity shared by the plus and minus buttons of the quantity dialog, seeded each
	 * time that dialog opens.
	 */
	private int goodsCount;
	/**
	 * Cart total as text, sent as "sum" with every request and replaced by the "sum" field of each
	 * successful response.
	 */
	private String goodsSum;
	/**
	 * Set to false when a quantity request starts and back to true when it ends, so row plus/minus
	 * taps are ignored in between.
	 */
	private boolean mCanAddOrSub = true;

	public CarListAdapter( Context context,String sum) {
		this.mContext = context;
		this.goodsSum = sum;
		inflater = LayoutInflater.from(context);
		mHttp = new HttpUtils();
		// The "key" value read from these preferences is sent with every cart request.
		msPreferences = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	@Override
	public int getCount() {
		// One entry per store group, and each group is itself a list of goods, so a null list
		// yields an empty adapter.
		return CarActivity.mCarList == null ? 0 : CarActivity.mCarList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole goods list of one store, not a single goods item.
		return CarActivity.mCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the store header views are cached in the holder, while the goods views are inflated
		// fresh on every call.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_car_root_list, null, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_car_item_store);
			holder.rlCarItemRoot = (RelativeLayout) convertView.findViewById(R.id.rl_car_item_root);
			holder.itemListLayout = (LinearLayout) convertView.findViewById(R.id.car_goods_list_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into a final local so that the anonymous listeners below can reach it.
		final RelativeLayout rlCarItemRoot = holder.rlCarItemRoot;
		rlCarItemRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlCarItemRoot.setBackgroundColor(mContext.getResources().getColor(R.color.translucent));
			}
		});
		// A recycled row still holds the goods views of the group it showed before, so they are
		// cleared before this group's goods are added.
		holder.itemListLayout.removeAllViews();
		int itemListSize = CarActivity.mCarList.get(position).size();
		List<CarListBean> itemList = CarActivity.mCarList.get(position);
		String storeName = "";
		for (int i = 0; i < itemListSize; i++) {
			View view = inflater.inflate(R.layout.item_car_list, null);
			TextView tvCarItemGoodsName = (TextView) view.findViewById(R.id.tv_car_goods_name);
			TextView tvCarItemGoodsPrice = (TextView) view.findViewById(R.id.tv_car_goods_price);
			ImageView ivCarCheck = (ImageView) view.findViewById(R.id.iv_car_check);
			ImageView ivCarImg = (ImageView) view.findViewById(R.id.iv_car_img);
			ImageView ivCarItemDelete = (ImageView) view.findViewById(R.id.iv_cart_item_delete);
			ImageView ivCarProdectSub = (ImageView) view.findViewById(R.id.iv_car_prodect_sub);
			ImageView ivCarProdectAdd = (ImageView) view.findViewById(R.id.iv_car_prodect_add);
			EditText etCarProdectNum = (EditText) view.findViewById(R.id.et_car_prodect_num);

			// Check tag format is "cartId--state**childIndex", for example cart 57, unchecked,
			// third item gives "57--0**2".
			String checkTagStr = itemList.get(i).getCartId() + "--";
			if (itemList.get(i).getClick() == 0) {//0-未选中 1-选中
				ivCarCheck.setBackgroundResource(R.drawable.ic_car_check_normal);
				checkTagStr += "0" + "**"+i;
			} else if (itemList.get(i).getClick() == 1) {
				ivCarCheck.setBackgroundResource(R.drawable.ic_car_check_pressed);
				checkTagStr += "1" + "**"+i;
			}
			// The child index is kept on the price view as text, and the plus, minus and quantity
			// handlers read it back to find the item in mCarList.
			tvCarItemGoodsPrice.setTag(i + "");
			ivCarCheck.setTag(checkTagStr);
			// The quantity field carries the cart id, which the quantity handlers send as
			// "cart_id".
			etCarProdectNum.setTag(itemList.get(i).getCartId() + "");
			tvCarItemGoodsName.setTag(itemList.get(i).getGoodsId());
			// Delete tag format is "cartId--groupPosition**childIndex", for example "57--1**2" for
			// the third item of the second store.
			String deleteTagStr = itemList.get(i).getCartId() + "--" + position+"**"+i;
			ivCarItemDelete.setTag(deleteTagStr);

			// Overwritten on each pass, so the header shows the store name of the last goods item
			// in the group.
			storeName = itemList.get(i).getStoreName();
			tvCarItemGoodsName.setText(itemList.get(i).getGoodsName());
			tvCarItemGoodsPrice.setText("¥" + itemList.get(i).getGoodsPrice());
			ImageLoaderUtils.downLoadImage(mContext, ivCarImg, itemList.get(i).getGoodsImage(), R.drawable.ic_loading_default);
			ivCarImg.setTag(itemList.get(i).getGoodsId() + "");

			etCarProdectNum.setText(itemList.get(i).getGoodsNum());

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rlCarItemRoot.setBackgroundColor(mContext.getResources().getColor(R.color.translucent));
				}
			});
			tvCarItemGoodsName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//商品详情
					String goodsId = v.getTag().toString();
					Intent intent = new Intent(mContext, GoodsDetailActivity.class);
					intent.putExtra("goods_id", goodsId);
					mContext.startActivity(intent);
				}
			});
			ivCarImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//商品详情
					String goodsId = v.getTag().toString();
					Intent intent = new Intent(mContext, GoodsDetailActivity.class);
					intent.putExtra("goods_id", goodsId);
					mContext.startActivity(intent);
				}
			});
			holder.itemListLayout.addView(view);
			// Adds a divider after each item except the last, for example three items get dividers
			// after index 0 and index 1.
			if (i < itemList.size() - 1 && itemList.size() != 1) {
				View line_view = inflater.inflate(R.layout.item_line, null);
				holder.itemListLayout.addView(line_view);
			}
			ivCarProdectAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//加
					if (mCanAddOrSub) {
						// Walks up from the button to its row, then two more levels to reach the
						// item that holds the check image, so this depends on the nesting in
						// item_car_list.
						View itemRl = (View) v.getParent();
						View itemLL = (View) itemRl.getParent().getParent();//iv_car_check
						ImageView ivCarCheck = (ImageView) itemLL.findViewById(R.id.iv_car_check);
						EditText etCarNum = (EditText) itemRl.findViewById(R.id.et_car_prodect_num);
						String cartId = etCarNum.getTag().toString();
						String nowNumStr = etCarNum.getText().toString();
						// Integer.parseInt throws if the field holds non-numeric text.
						int nowNum = Integer.parseInt(nowNumStr);
						View itemLLRefresh = (View) v.getParent().getParent();
						TextView tvCarItemGoodsPrice = (TextView) itemLLRefresh.findViewById(R.id.tv_car_goods_price);
						String indexStr = tvCarItemGoodsPrice.getTag().toString();
						int index = Integer.parseInt(indexStr);
						// Asks for one more than shown, and the field changes only when the server
						// replies with its quantity.
						prodectNumEdit(position, index, cartId, (nowNum + 1) + "", etCarNum, goodsSum, ivCarCheck);
					}
				}
			});
			ivCarProdectSub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//减
					if (mCanAddOrSub) {
						View itemRl = (View) v.getParent();
						View itemLL = (View) itemRl.getParent().getParent();//iv_car_check
						ImageView ivCarCheck = (ImageView) itemLL.findViewById(R.id.iv_car_check);
						EditText etCarNum = (EditText) itemRl.findViewById(R.id.et_car_prodect_num);
						String cartId = etCarNum.getTag().toString();
						String nowNumStr = etCarNum.getText().toString();
						int nowNum = Integer.parseInt(nowNumStr);
						// At quantity 1 the minus tap sends no request, so the quantity never
						// drops below 1 from here.
						if (nowNum != 1) {
							View itemLLRefresh = (View) v.getParent().getParent();
							TextView tvCarItemGoodsPrice = (TextView) itemLLRefresh.findViewById(R.id.tv_car_goods_price);
							String indexStr = tvCarItemGoodsPrice.getTag().toString();
							int index = Integer.parseInt(indexStr);
							prodectNumEdit(position, index, cartId, (nowNum - 1) + "", etCarNum, goodsSum, ivCarCheck);
						}
					}
				}
			});
			ivCarItemDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {//删除
					String tagStr = v.getTag().toString();
					// Parsing "57--1**2" gives "--" at 2, so the cart id is "57", "**" at 5, so
					// the group is substring(4,5) "1" and the child is substring(7) "2".
					int cartLineIndex = tagStr.indexOf("--");
					String cartIdStr = tagStr.substring(0, cartLineIndex);
					int groupLineIndex = tagStr.indexOf("**");
					int groupIndex = Integer.parseInt(tagStr.substring(cartLineIndex+2, groupLineIndex));
					int childIndex = Integer.parseInt(tagStr.substring(groupLineIndex+2));
					showDeleteCarItemDialog(cartIdStr, groupIndex, childIndex, rlCarItemRoot);
				}
			});
			ivCarCheck.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {//选择框	
						String tagStr = v.getTag().toString();
						Log.i(TAG, tagStr);
						int cartLineIndex = tagStr.indexOf("--");
						String cartIdStr = tagStr.substring(0, cartLineIndex);
						int groupLineIndex = tagStr.indexOf("**");
						// In the check tag the middle field is the current state (0 or 1) rather
						// than a group index, and the group comes from the captured position.
						int checkKey = Integer.parseInt(tagStr.substring(cartLineIndex+2, groupLineIndex));
						int childIndex = Integer.parseInt(tagStr.substring(groupLineIndex+2));				
						carItemCheck(position, childIndex, cartIdStr, checkKey, v);
					}
			});
			etCarProdectNum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					View itemRl = (View) v.getParent();
					View itemLL = (View) itemRl.getParent().getParent();//iv_car_check
					ImageView ivCarCheck = (ImageView) itemLL.findViewById(R.id.iv_car_check);
					String cartId = v.getTag().toString();
					String goodsCount = etCarProdectNum.getText().toString();
					View itemLLRefresh = (View) v.getParent().getParent();
					TextView tvCarItemGoodsPrice = (TextView) itemLLRefresh.findViewById(R.id.tv_car_goods_price);
					String indexStr = tvCarItemGoodsPrice.getTag().toString();
					int index = Integer.parseInt(indexStr);
					// Opens the quantity dialog prefilled with the text currently in the field.
					showModifyCarItemNumDialog(position, index, cartId, goodsSum, goodsCount, (EditText) v, ivCarCheck);
				}
			});
		}
		// Appending "" turns a null store name into the text "null" rather than passing null.
		holder.tvStoreName.setText(storeName + "");
		return convertView;
	}
	/**
	 * 选择购物车商品
	 * @param m 第几个组
	 * @param n 第几个子项
	 * @param cartId 购物车ID
	 * @param isChange 是否选中
	 */
	
	private void carItemCheck(final int m,final int n,final String cartId,final int isChange,final View v) {
		// Each request disables the HTTP cache, sets a 10 second timeout and one retry, and the
		// same setup is repeated in the other request methods.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10 * 1000);
		mHttp.configRequestRetryCount(1);
		RequestParams params = new RequestParams();
		String keyStr = msPreferences.getString("key", "");
		params.addBodyParameter("key", keyStr);
		params.addBodyParameter("cart_id", cartId);
		// The request always sends type "1", and which way the item flips locally is decided by
		// isChange, the state it had when tapped.
		params.addBodyParameter("type", "1");
		params.addBodyParameter("sum", goodsSum);
		mHttp.send(HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_cart&op=cart_click", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				CarActivity.progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CarActivity.progressBar.setVisibility(View.GONE);
				String str = responseInfo.result;
				JSONObject jsonObj = JSON.parseObject(str);
				String codeStr = jsonObj.getString("code");
				String messageStr = jsonObj.getString("message");
				String sumStr = jsonObj.getString("sum");
				Log.i(TAG, str);
				// Only a code of "1" counts as success, and any other code shows the server
				// message without changing local state.
				if ("1".equals(codeStr)) {
					goodsSum = sumStr;
					String checkTagStr = "";
					CarActivity.tvCarGoodsSum.setText("¥"+goodsSum);
					if (isChange == 0) {//未选中，请求选中
						v.setBackgroundResource(R.drawable.ic_car_check_pressed);
						CarActivity.mCarList.get(m).get(n).setClick(1);
						checkTagStr = cartId + "--" +"1"+"**" + n;
						CarActivity.isAllCarCheck();
					}else if (isChange == 1) {//选中状态，请求取消选中
						v.setBackgroundResource(R.drawable.ic_car_check_normal);
						CarActivity.mCarList.get(m).get(n).setClick(0);
						checkTagStr = cartId + "--" +"0"+"**" + n;
						// Unchecking any item means not all items are checked, so the select-all
						// icon and its tag are reset here directly.
						CarActivity.ivCarAllCheck.setBackgroundResource(R.drawable.ic_car_check_normal);
						CarActivity.ivCarAllCheck.setTag("0");
					}
					// The tag is rewritten so the next tap parses the new state, for example
					// "57--0**2" becomes "57--1**2".
					v.setTag(checkTagStr);
				} else {
					Utils.toast(mContext, messageStr);
				}
				CarActivity.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException err, String arg1) {
				CarActivity.progressBar.setVisibility(View.GONE);
				// Failures show one message when the device has no connection and another for any
				// other error.
				if (Utils.isNetworkConnected(mContext) == false) {
					Utils.toast(mContext, mContext.getString(R.string.is_network_disconnect));
				} else {
					Utils.toast(mContext, mContext.getString(R.string.is_network_error));
				}
			}
		});
	}
	/**
	 * 显示删除购物车商品确认框
	 */
	private void showDeleteCarItemDialog( final String cartId,final int groupIndex, final int childIndex, final RelativeLayout rlCarItemRoot) {
		// Builds the dialog from a custom layout with its own buttons, so both buttons dismiss it
		// through mDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View inflate = View.inflate(mContext, R.layout.dlg_commit, null);
		Button btnDlgConfirm = (Button) inflate.findViewById(R.id.btn_dlg_confirm);
		Button btnDlgCancel = (Button) inflate.findViewById(R.id.btn_dlg_cancel);
		TextView tvDlgTitle = (TextView) inflate.findViewById(R.id.tv_dlg_title);
		tvDlgTitle.setText("确定删除该宝贝么？");
		btnDlgConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//确认删除
				// The delete request is sent and the dialog closes at once, without waiting for
				// the server's answer.
				deleteCarItem(cartId, groupIndex, childIndex,rlCarItemRoot);
				mDialog.dismiss();
			}
		});
		btnDlgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//取消
				mDialog.dismiss();
			}
		});
		mDialog = builder.create();
		mDialog.setView(inflate, 0, 0, 0, 0);
		mDialog.show();
	}
	/**
	 * index is the store group and itemIndex the goods item within it, while et and iv are the
	 * row's quantity field and check image, updated once the edit succeeds.
	 */
	private void showModifyCarItemNumDialog(final int index,final int itemIndex,final String cartId,final String goodSum,final String goodCount,final EditText et,final ImageView iv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View inflate = View.inflate(mContext, R.layout.dlg_car_item_num_modify, null);
		Button btnDlgConfirm = (Button) inflate.findViewById(R.id.btn_dlg_confirm);
		Button btnDlgCancel = (Button) inflate.findViewById(R.id.btn_dlg_cancel);
		ImageView ivCarProdectSub = (ImageView) inflate.findViewById(R.id.iv_car_prodect_sub);
		ImageView ivCarProdectAdd = (ImageView) inflate.findViewById(R.id.iv_car_prodect_add);
		TextView tvDlgTitle = (TextView) inflate.findViewById(R.id.tv_dlg_title);
		final EditText etCarProdectNumChange = (EditText) inflate.findViewById(R.id.et_car_prodect_num);
		etCarProdectNumChange.setText(goodCount);
		tvDlgTitle.setText("修改购买数量");
		// Seeds the shared counter from the row's text, and parseInt throws if that text is not a
		// number.
		goodsCount = Integer.parseInt(goodCount);
		// Places the cursor after the prefilled digits.
		etCarProdectNumChange.setSelection(goodCount.length());
		ivCarProdectSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//减法
				String typed = etCarProdectNumChange.getText().toString();
				// Text typed by hand overrides the counter before stepping, while an empty field
				// keeps the last counter value.
				if (!Utils.isEmpty(typed)) goodsCount = Integer.parseInt(typed);
				// The minus button stops at 1, for example 2 becomes 1 and further taps do
				// nothing.
				if (goodsCount > 1) {
					goodsCount--;
					etCarProdectNumChange.setText(goodsCount + "");
				}
			}
		});
		ivCarProdectAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//加法
				String typed = etCarProdectNumChange.getText().toString();
				if (!Utils.isEmpty(typed)) goodsCount = Integer.parseInt(typed);
				goodsCount++;
				etCarProdectNumChange.setText(goodsCount + "");
			}
		});
		btnDlgConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//编辑信息
				String nowNum = etCarProdectNumChange.getText().toString();
				// Only a non-empty value of at least 1 is sent, so "0" shows the toast and leaves
				// the dialog open.
				if (!Utils.isEmpty(nowNum) && Integer.parseInt(nowNum) >= 1) {//成功
					// Sends goodSum as it was when the dialog opened, not the field's value at the
					// moment of confirming.
					prodectNumEdit(index, itemIndex, cartId, etCarProdectNumChange.getText().toString(), et,goodSum,iv);
					mDialog.dismiss();
				} else {
					Utils.toast(mContext, "亲，购买数量不能少于1件哦");//提示购买数量不能小于1件
				}
			}
		});
		btnDlgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//取消
				mDialog.dismiss();
			}
		});
		mDialog = builder.create();
		mDialog.setView(inflate, 0, 0, 0, 0);
		mDialog.show();
	}

	/**
	 * 删除购物车商品
	 */
	private void deleteCarItem(String cartId,final int groupIndex,final int childIndex,final RelativeLayout rlCarItemRoot) {
		// Removes one cart line on the server, then removes it locally only if the server reports
		// success.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10 * 1000);
		mHttp.configRequestRetryCount(1);
		RequestParams params = new RequestParams();
		String keyStr = msPreferences.getString("key", "");
		params.addBodyParameter("key", keyStr);
		params.addBodyParameter("cart_id", cartId);
		params.addBodyParameter("sum", goodsSum);
		mHttp.send(HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_cart&op=cart_del", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				CarActivity.progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CarActivity.progressBar.setVisibility(View.GONE);
				String str = responseInfo.result;
				JSONObject jsonObj = JSON.parseObject(str);
				Log.i(TAG, "--"+str);
				String codeStr = jsonObj.getString("code");
				String messageStr = jsonObj.getString("message");
				String goodsSumStr = jsonObj.getString("sum");
				if ("1".equals(codeStr)) {//成功
					goodsSum = goodsSumStr;
					// Removing the item from the list and the screen is left to
					// CarActivity.updateCarItem, using the group and child indices parsed from the
					// delete tag.
					CarActivity.updateCarItem(groupIndex, childIndex);//删除item
					CarActivity.tvCarGoodsSum.setText("¥"+goodsSum);
				} else {
					Utils.toast(mContext, messageStr);
				}
				CarActivity.progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(HttpException err, String arg1) {
				CarActivity.progressBar.setVisibility(View.GONE);
				if (Utils.isNetworkConnected(mContext) == false) {
					Utils.toast(mContext, mContext.getString(R.string.is_network_disconnect));
				} else {
					Utils.toast(mContext, mContext.getString(R.string.is_network_error));
				}
			}
		});
	}
	/**
	 * 修改数量
	 * 
	 * @param index
	 *            购物车的第几个组
	 * @param cartId
	 *            购物车商品的ID号
	 * @param quantity
	 *            商品数量
	 * @param tv
	 *            待修改的数量输入框
	 */
	private void prodectNumEdit(final int index, final int itemIndex,final String cartId, final String quantity, final EditText tv,final String goodSum,final ImageView iv) {
		// Serves both the row plus/minus buttons and the quantity dialog, and all of them pass the
		// target quantity as text.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10 * 1000);
		mHttp.configRequestRetryCount(1);
		RequestParams params = new RequestParams();
		String keyStr = msPreferences.getString("key", "");
		params.addBodyParameter("key", keyStr);
		params.addBodyParameter("cart_id", cartId);
		params.addBodyParameter("quantity", quantity);
		params.addBodyParameter("sum", goodSum);
		mHttp.send(HttpMethod.POST, "https://shop.example/mobile/index.php?act=member_cart&op=cart_edit_quantity", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mCanAddOrSub = false;//不能在请求时去做加减操作
				CarActivity.progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CarActivity.progressBar.setVisibility(View.GONE);
				String str = responseInfo.result;
				JSONObject jsonObj = JSON.parseObject(str);
				Log.i("Car", "**"+str);
				String codeStr = jsonObj.getString("code");
				String messageStr = jsonObj.getString("message");
				String sumStr = jsonObj.getString("sum");
				if ("1".equals(codeStr)) {//数量修改成功
					goodsSum = sumStr;
					CarActivity.tvCarGoodsSum.setText("¥"+goodsSum);
					// The field shows the quantity the server returns, which is the value stored
					// in the model, rather than the one requested.
					String changeNum = jsonObj.getString("quantity");
					tv.setText(changeNum);
					// A successful quantity change also marks the item checked, updating the icon,
					// the model and the check tag together.
					iv.setBackgroundResource(R.drawable.ic_car_check_pressed);
					CarActivity.mCarList.get(index).get(itemIndex).setClick(1);

					CarActivity.mCarList.get(index).get(itemIndex).setGoodsNum(changeNum);
					String checkTagStr = cartId + "--" +"1"+"**" + itemIndex;
					iv.setTag(checkTagStr);
					CarActivity.isAllCarCheck();
				} else {
					Utils.toast(mContext, messageStr);
				}
				CarActivity.progressBar.setVisibility(View.GONE);
				// Re-enables plus/minus taps after a response, whether the server accepted the
				// change or not.
				mCanAddOrSub = true;//可以操作加减操作
			}

			@Override
			public void onFailure(HttpException err, String arg1) {
				// Re-enabled on failure as well, so a failed request does not leave the buttons
				// blocked.
				mCanAddOrSub = true;//可以操作加减操作
				CarActivity.progressBar.setVisibility(View.GONE);
				if (Utils.isNetworkConnected(mContext) == false) {
					Utils.toast(mContext, mContext.getString(R.string.is_network_disconnect));
				} else {
					Utils.toast(mContext, mContext.getString(R.string.is_network_error));
				}
			}
		});
	}
	/**
	 * Caches the store header views of a recycled row so that getView skips findViewById for them.
	 */
	static class ViewHolder{
		private TextView tvStoreName;
		private LinearLayout itemListLayout;
		private RelativeLayout rlCarItemRoot;
		private LinearLayout llCarCheck;
	}
	
}
