/*
 * Shows one product, fetched by the goods_id extra, and opens a spec picker when the user adds it
 * to the cart. getGoodsDetail fills the goods fields, the static resourceList and specList, then
 * enables the add button. onAddCarClick chooses between a one-spec and a two-spec popup by whether
 * spec_name_2 is empty. The static addToCar posts a cart item and writes the returned quantity
 * into the static badge, which onCreate and onResume point at this page's cart icon. The image
 * page is started with no extras, while resourceList is the static list filled here.
 */
package com.evrivel.zzbmall.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.activity.CarActivity;
import com.evrivel.zzbmall.bean.GoodsAttrInfo;
import com.evrivel.zzbmall.bean.ImageResource;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.BadgeView;
import com.evrivel.zzbmall.view.SelectProducrtAttPopupWindow;
import com.evrivel.zzbmall.view.SelectProducrtAttPopupWindowSpec2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

	@ViewInject(R.id.rl_goods_detail_top)
	private RelativeLayout rlTop;
	@ViewInject(R.id.title_view)
	private TextView tvTitle;
	@ViewInject(R.id.iv_goods_detail_car)
	private ImageView ivCar;
	@ViewInject(R.id.iv_goods_detail_image)
	private ImageView ivImage;
	@ViewInject(R.id.tv_goods_detail_name)
	private TextView tvName;
	@ViewInject(R.id.tv_goods_detail_price)
	private TextView tvPrice;
	@ViewInject(R.id.tv_goods_detail_stock)
	private TextView tvStock;
	@ViewInject(R.id.btn_goods_detail_add_car)
	private Button btnAddCar;

	/**
	 * Static and shared. A new list is made in each onCreate, and the detail response appends to
	 * it.
	 */
	public static List<ImageResource> resourceList;
	/**
	 * Static, because addToCar is static and has no activity of its own. It uses this badge both
	 * for its UI and as its toast context, so a detail page must have been created first.
	 */
	public static BadgeView badge;

	private BadgeView mBadge;
	private String goodsId;
	private String goodsName;
	private String goodsPrice;
	private String goodsStorage;
	private String goodsImage;
	private String specName1;
	private String specName2;
	/**
	 * Null until the detail response arrives. The add button is enabled only in that same success
	 * branch.
	 */
	private List<GoodsAttrInfo> specList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail);
		ViewUtils.inject(this);
		tvTitle.setText("商品详情");
		mBadge = new BadgeView(this, ivCar);
		// The cart count badge is attached to the cart icon.
		mBadge.setTextSize(9);
		badge = mBadge;
		// Resetting here drops the images of any earlier detail page, for every reader of the
		// static field.
		resourceList = new ArrayList<ImageResource>();
		goodsId = getIntent().getStringExtra("goods_id");
		getGoodsDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When this page resumes after another detail page on top of it closes, the static badge
		// points back at this page's cart icon.
		badge = mBadge;
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.iv_goods_detail_car)
	private void onCarClick(View v) {
		startActivity(new Intent(this, CarActivity.class).putExtra("fromDetail", true));
	}

	@OnClick(R.id.iv_goods_detail_image)
	private void onImageClick(View v) {
		startActivity(new Intent(this, GoodsDetailImageActivity.class));
	}

	@OnClick(R.id.btn_goods_detail_add_car)
	private void onAddCarClick(View v) {
		// With no second spec name, the flat specList goes to the one-spec popup unchanged.
		if (Utils.isEmpty(specName2)) {
			new SelectProducrtAttPopupWindow(this, goodsName, specName1, goodsStorage, goodsId, goodsStorage,
					specList, goodsImage, rlTop, false).showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
		} else {
			// For two specs, the entries are grouped by each spec value in first-seen order.
			// LinkedHashMap keeps each map's key order the same as its list. For example, (Red,S),
			// (Red,M), (Blue,S) give spec1=[Red,Blue] and spec2=[S,M]. specMap1 maps Red to 2
			// entries and Blue to 1. specMap2 maps S to (Red,S) and (Blue,S), and M to (Red,M).
			List<String> spec1 = new ArrayList<String>();
			List<String> spec2 = new ArrayList<String>();
			Map<String, List<GoodsAttrInfo>> specMap1 = new LinkedHashMap<String, List<GoodsAttrInfo>>();
			Map<String, List<GoodsAttrInfo>> specMap2 = new LinkedHashMap<String, List<GoodsAttrInfo>>();
			for (GoodsAttrInfo info : specList) {
				if (!specMap1.containsKey(info.getSpec_1())) {
					spec1.add(info.getSpec_1());
					specMap1.put(info.getSpec_1(), new ArrayList<GoodsAttrInfo>());
				}
				specMap1.get(info.getSpec_1()).add(info);
				if (!specMap2.containsKey(info.getSpec_2())) {
					spec2.add(info.getSpec_2());
					specMap2.put(info.getSpec_2(), new ArrayList<GoodsAttrInfo>());
				}
				specMap2.get(info.getSpec_2()).add(info);
			}
			new SelectProducrtAttPopupWindowSpec2(this, goodsName, specName1, specName2, goodsId, goodsStorage,
					spec1, spec2, specMap1, specMap2, goodsImage, rlTop, goodsPrice)
					.showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsDetail() {
		HttpUtils http = new HttpUtils();
		// goodsId is appended to the query string as it came in the intent extra.
		http.send(HttpRequest.HttpMethod.GET,
				"http://shop.example/mobile/index.php?act=goods&op=goods_detail&goods_id=" + goodsId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object = JSON.parseObject(responseInfo.result);
						if (object.getIntValue("code") == 1) {
							JSONObject info = object.getJSONObject("goods_info");
							goodsName = info.getString("goods_name");
							goodsPrice = info.getString("goods_price");
							goodsStorage = info.getString("goods_storage");
							goodsImage = info.getString("goods_image");
							specName1 = info.getString("spec_name_1");
							specName2 = info.getString("spec_name_2");

							// image_list is a JSON array in string form, parsed into ImageResource
							// objects.
							resourceList.addAll(JSON.parseArray(info.getString("image_list"), ImageResource.class));
							specList = JSON.parseArray(info.getString("spec_list"), GoodsAttrInfo.class);

							tvName.setText(goodsName);
							tvPrice.setText("¥" + goodsPrice);
							tvStock.setText("库存 " + goodsStorage + " 件");
							ImageLoaderUtils.downLoadImage(GoodsDetailActivity.this, ivImage, goodsImage,
									R.drawable.ic_loading_default);
							// The button is enabled only after every field that onAddCarClick
							// reads has been set.
							btnAddCar.setEnabled(true);
						} else {
							Utils.toast(GoodsDetailActivity.this, object.getString("message"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.toast(GoodsDetailActivity.this, getString(R.string.is_network_error));
					}
				});
	}

	/**
	 * 加入购物车，成功后角标显示购物车里的商品件数
	 */
	public static void addToCar(String key, String goodsId, String num) {
		// The key comes from the caller, and num is sent as the quantity. All UI feedback goes
		// through the static badge.
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("goods_id", goodsId);
		params.addBodyParameter("quantity", num);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/mobile/index.php?act=member_cart&op=cart_add", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object = JSON.parseObject(responseInfo.result);
						// This endpoint reports success in "status", not in "code" as the other
						// calls here do.
						if (object.getIntValue("status") == 1) {
							int quantity = object.getJSONObject("data").getIntValue("quantity");
							badge.setText(String.valueOf(quantity));
							// The quantity comes from data.quantity. A value of 3 sets the text to
							// "3" and shows the badge. A value of 0 sets the text but does not
							// call show().
							if (quantity != 0)
								badge.show();
						} else {
							Utils.toast(badge.getContext(), object.getString("message"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.toast(badge.getContext(), badge.getContext().getString(R.string.is_network_error));
					}
				});
	}
}
