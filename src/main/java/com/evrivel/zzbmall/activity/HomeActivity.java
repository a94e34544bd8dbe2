/*
 * Builds the home screen from a single GET of the index endpoint, filling a category pager and two
 * grids (image sections and brands). onCreate inflates the layout and injects views before the
 * request starts, because the callbacks write straight into those views. On a response with code
 * 1, the category list is parsed into the static mGCList before the pager adapter is created, and
 * the adapter is given no list of its own. The two grids each get a list built by hand from the
 * JSON arrays. Nothing is retried: a non-1 code leaves the screen empty, and a failed request
 * shows only a toast.
 */
package com.evrivel.zzbmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.adapter.HomeBrandListAdapter;
import com.evrivel.zzbmall.adapter.HomeImgListAdapter2;
import com.evrivel.zzbmall.adapter.HomeIndicatorAdapter;
import com.evrivel.zzbmall.bean.GcListBean;
import com.evrivel.zzbmall.bean.HomeBrandListBean;
import com.evrivel.zzbmall.bean.HomeImgListBean;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：商品分类、图片栏目、品牌街
 */
public class HomeActivity extends FragmentActivity {

	/**
	 * These fields stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.vp_home_gc)
	private ViewPager vpHomeGc;
	@ViewInject(R.id.gv_home_img_list)
	private MeasureGridView gvHomeImgList;
	@ViewInject(R.id.gv_home_brand_list)
	private MeasureGridView gvHomeBrandList;

	/**
	 * Static, so it is shared by every HomeActivity instance and anything else that reads it. It
	 * is null until the first successful load and is replaced on each later one.
	 */
	public static List<GcListBean> mGCList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		// Must follow setContentView, since injection looks up ids in the inflated layout. Must
		// precede getHomeData, whose callbacks use the injected views.
		ViewUtils.inject(this);
		getHomeData();
	}

	@OnClick(R.id.tv_home_search)
	private void onSearchClick(View v) {
		startActivity(new Intent(this, SearchActivity.class));
	}

	/**
	 * 获取首页数据
	 */
	private void getHomeData() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://shop.example/mobile/index.php?act=index",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object = JSON.parseObject(responseInfo.result);
						// Any other code is ignored silently: no toast, and all three views keep
						// no adapter.
						if (object.getIntValue("code") == 1) {
							mGCList = JSON.parseArray(object.getString("gc_list"), GcListBean.class);
							vpHomeGc.setAdapter(new HomeIndicatorAdapter(getSupportFragmentManager()));

							List<HomeImgListBean> imgList = new ArrayList<HomeImgListBean>();
							// Each home_list entry becomes one HomeImgListBean, in array order.
							// The entry's img_list field is itself a JSON array, parsed into a
							// list of strings. For example, 2 entries whose img_list arrays hold 3
							// and 4 URLs give imgList 2 beans carrying 3 and 4 strings.
							JSONArray homeArray = object.getJSONArray("home_list");
							for (int i = 0; i < homeArray.size(); i++) {
								JSONObject item = homeArray.getJSONObject(i);
								HomeImgListBean bean = new HomeImgListBean();
								bean.setGc_id(item.getString("gc_id"));
								bean.setTitle(item.getString("title"));
								bean.setLogoUrl(item.getString("logo"));
								bean.setLeft_time(item.getString("left_time"));
								bean.setImgList(JSON.parseArray(item.getString("img_list"), String.class));
								imgList.add(bean);
							}
							gvHomeImgList.setAdapter(new HomeImgListAdapter2(HomeActivity.this, imgList));

							List<HomeBrandListBean> brandList = new ArrayList<HomeBrandListBean>();
							// Brand entries are copied field by field, so keys not named here are
							// dropped.
							JSONArray brandArray = object.getJSONArray("brand_list");
							for (int i = 0; i < brandArray.size(); i++) {
								JSONObject item = brandArray.getJSONObject(i);
								HomeBrandListBean bean = new HomeBrandListBean();
								bean.setBrand_id(item.getString("brand_id"));
								bean.setBrand_name(item.getString("brand_name"));
								bean.setBanner_pic(item.getString("banner_pic"));
								brandList.add(bean);
							}
							gvHomeBrandList.setAdapter(new HomeBrandListAdapter(HomeActivity.this, brandList));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request leaves the page unfilled. The only way to load again is
						// to create the activity again.
						Utils.toast(HomeActivity.this, getString(R.string.is_network_error));
					}
				});
	}
}
