/*
 * Shows brand entries in the shared home item layout and uses only its single-image block. The
 * banner loads into the first image, the brand name becomes the title, and the logo and time views
 * are always hidden. Tapping the banner opens the goods list for that brand.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.bean.HomeBrandListBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.SizeAwareImageView;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 首页品牌街的适配器
 */
public class HomeBrandListAdapter extends CommonAdapter<HomeBrandListBean>{

	public HomeBrandListAdapter(Context mContext,
			List<HomeBrandListBean> mDatas) {
		super(mContext, mDatas, R.layout.item_home_res_list);
		this.mDatas = mDatas;
	}

	@Override
	public void convert(ViewHolder holder, final HomeBrandListBean bean) {
		TextView tv_title = holder.getView(R.id.tv_title);
		TextView tv_letf_time = holder.getView(R.id.tv_letf_time);
		ImageView iv_home_logo = holder.getView(R.id.iv_home_logo);
		
		LinearLayout ll_layout_1 = holder.getView(R.id.ll_img_layout_1);
		if(!Utils.isEmpty(bean.getBanner_pic())){
			ll_layout_1.setVisibility(View.VISIBLE);
			SizeAwareImageView iv_img_1 = holder.getView(R.id.iv_home_img_1);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_1, bean.getBanner_pic(), R.drawable.ic_loading_default_1);
			// The listener captures this bean. It is set again on every bind, so a recycled row
			// opens the brand it currently shows.
			ll_layout_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
				}
			});
		}else{
			ll_layout_1.setVisibility(View.GONE);
		}
		
		if(!Utils.isEmpty(bean.getBrand_name())){
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(bean.getBrand_name());
		}else{
			tv_title.setVisibility(View.GONE);
		}
		// The bean supplies nothing for the shared layout's logo and countdown views, so both are
		// hidden on every bind.
		iv_home_logo.setVisibility(View.GONE);
		tv_letf_time.setVisibility(View.GONE);
	}
	
	/**
	 * 跳转到该品牌的商品列表页
	 */
	private void showGoodsList(HomeBrandListBean bean){
		String cate_name = bean.getBrand_name();
		String category_id = bean.getBrand_id();
		// The brand id is sent under the category_id key and the brand name under cate_name, with
		// fromBrand set true and fromSearch false.
		mContext.startActivity(
				new Intent(mContext,GoodsListActivity.class)
				.putExtra("fromSearch", false)
				.putExtra("category_id", category_id)
				.putExtra("cate_name", cate_name)
				.putExtra("fromBrand", true));
		
	}

}
