/*
 * Binds home page entries into the shared home item layout; each entry has a title, an optional
 * logo, optional remaining-time text and one to three pictures. The picture count picks which of
 * three image blocks is shown, and a tap on that block opens the goods list for the entry's
 * category. Every branch sets all three block visibilities because a recycled row may still show
 * the block from its previous entry.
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
import com.evrivel.zzbmall.bean.HomeImgListBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.SizeAwareImageView;
import com.evrivel.zzbmall.view.SizeAwareImageView2;
import com.evrivel.zzbmall.view.SizeAwareImageView3;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页适配器
 */
public class HomeImgListAdapter extends CommonAdapter<HomeImgListBean>{

	/**
	 * The layout has three image blocks for one, two or three pictures. At most one is made
	 * visible, chosen by the number of image URLs.
	 */
	public HomeImgListAdapter(Context mContext,
			List<HomeImgListBean> mDatas) {
		super(mContext, mDatas, R.layout.item_home_res_list);
		this.mDatas = mDatas;
	}

	@Override
	public void convert(ViewHolder holder, final HomeImgListBean bean) {
		TextView tv_title = holder.getView(R.id.tv_title);
		TextView tv_letf_time = holder.getView(R.id.tv_letf_time);
		ImageView iv_home_logo = holder.getView(R.id.iv_home_logo);
		LinearLayout ll_layout_1 = holder.getView(R.id.ll_img_layout_1);
		LinearLayout ll_layout_2 = holder.getView(R.id.ll_img_layout_2);
		LinearLayout ll_layout_3 = holder.getView(R.id.ll_img_layout_3);
		// Copying into a fresh list lets a null image list count as empty, which falls into the
		// hide-all branch below.
		List<String> imgList = new ArrayList<String>();
		if(imgList != null && bean.getImgList() != null){
			imgList.addAll(bean.getImgList());
		}
		// One image shows only block 1, with the large placeholder. Lists of 0 or more than 3
		// images hide all three blocks.
		if(imgList!= null && imgList.size() == 1){
			ll_layout_2.setVisibility(View.GONE);
			ll_layout_3.setVisibility(View.GONE);
			ll_layout_1.setVisibility(View.VISIBLE);
			SizeAwareImageView iv_img_1 = holder.getView(R.id.iv_home_img_1);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_1, imgList.get(0), R.drawable.ic_loading_default_1);
			ll_layout_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
				}
					
				});
			
		}
		
		// With two pictures, only block 2 is shown, and each picture loads with the
		// ic_loading_default_2 placeholder. For example, [a, b] puts a in iv_home_img2_1 and b in
		// iv_home_img2_2.
		if(imgList != null && imgList.size() == 2){
			ll_layout_1.setVisibility(View.GONE);
			ll_layout_3.setVisibility(View.GONE);
			ll_layout_2.setVisibility(View.VISIBLE);
			SizeAwareImageView2 iv_img_2_1 = holder.getView(R.id.iv_home_img2_1);
			SizeAwareImageView2 iv_img_2_2 = holder.getView(R.id.iv_home_img2_2);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_2_1, imgList.get(0), R.drawable.ic_loading_default_2);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_2_2, imgList.get(1), R.drawable.ic_loading_default_2);
			ll_layout_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
				}
			});
		}
		
		// With three pictures, only block 3 is shown. The first picture goes to iv_home_img_3 with
		// ic_loading_default_1, and the second and third go to the two SizeAwareImageView3 views,
		// which are loaded with 0 in place of a drawable id.
		if(imgList != null && imgList.size() == 3 ){
			ll_layout_1.setVisibility(View.GONE);
			ll_layout_2.setVisibility(View.GONE);
			ll_layout_3.setVisibility(View.VISIBLE);
			SizeAwareImageView iv_img_3 = holder.getView(R.id.iv_home_img_3);
			SizeAwareImageView3 iv_img_3_1 = holder.getView(R.id.iv_home_img3_1);
			SizeAwareImageView3 iv_img_3_2 = holder.getView(R.id.iv_home_img3_2);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_3, imgList.get(0), R.drawable.ic_loading_default_1);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_3_1, imgList.get(1),0);
			ImageLoaderUtils.downLoadImage(mContext, iv_img_3_2, imgList.get(2),0);
			ll_layout_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
				}
			});
		}		
		// The size checks are exclusive, so exactly one branch runs. For example, five pictures
		// skip all three branches above and land here.
		if(imgList.size() == 0 || imgList.size() > 3){
			ll_layout_1.setVisibility(View.GONE);
			ll_layout_2.setVisibility(View.GONE);
			ll_layout_3.setVisibility(View.GONE);
		}

		if(!Utils.isEmpty(bean.getTitle())){
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(bean.getTitle());
		}else{
			tv_title.setVisibility(View.GONE);
		}
		
		// The logo view is shown only for a non-empty logo URL, loaded with the
		// ic_loading_default_3 placeholder.
		if(!Utils.isEmpty(bean.getLogoUrl()) && !"".equals(bean.getLogoUrl())){
			iv_home_logo.setVisibility(View.VISIBLE);
			ImageLoaderUtils.downLoadImage(mContext, iv_home_logo, bean.getLogoUrl(), R.drawable.ic_loading_default_3);
		}else{
			iv_home_logo.setVisibility(View.GONE);
		}
		
		// The left-time text is shown exactly as the bean gives it, and no countdown is computed
		// here.
		if(!Utils.isEmpty(bean.getLeft_time())){
			tv_letf_time.setVisibility(View.VISIBLE);
			tv_letf_time.setText(bean.getLeft_time());
		}else{
			tv_letf_time.setVisibility(View.GONE);
		}
		
	}
	
	//跳转到商品列表页
	private void showGoodsList(HomeImgListBean bean){
		String cate_name = bean.getTitle();
		String category_id = bean.getGc_id();
		
		// Unlike the brand adapters, no fromBrand extra is sent. gc_id goes under category_id and
		// the title under cate_name.
		mContext.startActivity(
				new Intent(mContext,GoodsListActivity.class)
				.putExtra("fromSearch", false)
				.putExtra("category_id", category_id)
				.putExtra("cate_name", cate_name));
		
	}

}
