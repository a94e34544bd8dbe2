/*
 * Binds a list of HomeImgListBean items to rows that show one of three image layouts, picked by
 * how many image URLs the item holds, plus an optional title, logo and time text. getView inflates
 * a row only when none is recycled and keeps its child views in a ViewHolder stored as the row's
 * tag, so later binds skip the lookups. Tapping the visible image layout calls showGoodsList,
 * which opens GoodsListActivity with the item's title and gc_id. The list given to the constructor
 * is kept by reference, so the adapter reads whatever that list holds at the time the list view
 * asks for rows.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for home image rows. Each item shows at most one of three layouts, chosen by how many
 * image URLs its bean holds.
 */
public class HomeImgListAdapter2 extends BaseAdapter {

	private Context mContext;
	private List<HomeImgListBean> mDatas;
	
	public HomeImgListAdapter2(Context context,List<HomeImgListBean> datas){
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows and getItem and getView
		// are not reached.
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView==null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_res_list, null);
			vh.llImgLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_img_layout_1);
			vh.llImgLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_img_layout_2);
			vh.llImgLayout3 = (LinearLayout) convertView.findViewById(R.id.ll_img_layout_3);
			vh.ivHomeImg1 = (SizeAwareImageView) convertView.findViewById(R.id.iv_home_img_1);
			vh.ivHomeImg2_1 = (SizeAwareImageView2) convertView.findViewById(R.id.iv_home_img2_1);
			vh.ivHomeImg2_2 = (SizeAwareImageView2) convertView.findViewById(R.id.iv_home_img2_2);
			vh.ivHomeImg3 = (SizeAwareImageView) convertView.findViewById(R.id.iv_home_img_3);
			vh.ivHomeImg3_1 = (SizeAwareImageView3) convertView.findViewById(R.id.iv_home_img3_1);
			vh.ivHomeImg3_2 = (SizeAwareImageView3) convertView.findViewById(R.id.iv_home_img3_2);
			vh.ivHomeLogo = (ImageView) convertView.findViewById(R.id.iv_home_logo);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tvLetfTime = (TextView) convertView.findViewById(R.id.tv_letf_time);
			// Storing the holder as the tag lets the else branch below get the same child views
			// back when this row is recycled for another position.
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}

		final HomeImgListBean bean = mDatas.get(position);
		// Copying into a fresh list means the size checks below always have a list to test; a null
		// image list from the bean just gives an empty list, which falls into the hide-all case.
		List<String> imgList = new ArrayList<String>();
		if (imgList !=null && bean.getImgList() !=null) {
			imgList.addAll(bean.getImgList());
		}
		
		// Only sizes 1, 2 and 3 choose a layout. With no images or more than three, all three
		// layouts are hidden, so a recycled row shows nothing of its earlier item.
		if (imgList !=null && imgList.size()==1) {
			vh.llImgLayout2.setVisibility(View.GONE);
			vh.llImgLayout3.setVisibility(View.GONE);
			vh.llImgLayout1.setVisibility(View.VISIBLE);
			// The first of the three layouts uses ic_loading_default_1 as its placeholder while
			// the image loads.
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg1, imgList.get(0), R.drawable.ic_loading_default_1);
			// A new listener is set on every bind, replacing the one from the row's earlier item,
			// so the captured bean is always the one at this position.
			vh.llImgLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
					Log.i("HomeImgListAdapter2", "***********"+bean.toString()+"***********");
				}
			});
		}
		if (imgList !=null && imgList.size()==2) {
			vh.llImgLayout1.setVisibility(View.GONE);
			vh.llImgLayout3.setVisibility(View.GONE);
			vh.llImgLayout2.setVisibility(View.VISIBLE);
			// Both halves of the two-image layout use the same placeholder, and URLs are taken in
			// list order: index 0 on the left view, index 1 on the right.
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg2_1, imgList.get(0), R.drawable.ic_loading_default_2);
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg2_2, imgList.get(1), R.drawable.ic_loading_default_2);
			vh.llImgLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
					Log.i("HomeImgListAdapter2", "***********"+bean.toString()+"***********");
				}
			});
		}
		if (imgList !=null && imgList.size()==3) {
			vh.llImgLayout1.setVisibility(View.GONE);
			vh.llImgLayout2.setVisibility(View.GONE);
			vh.llImgLayout3.setVisibility(View.VISIBLE);
			// In the three-image layout the first URL goes to the large view with a placeholder,
			// while the two smaller views pass 0 as the placeholder id.
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg3, imgList.get(0), R.drawable.ic_loading_default_1);
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg3_1, imgList.get(1), 0);
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeImg3_2, imgList.get(2), 0);
			vh.llImgLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
					Log.i("HomeImgListAdapter2", "***********"+bean.toString()+"***********");
				}
			});
		}
		if (imgList.size()==0 || imgList.size()>3) {
			vh.llImgLayout1.setVisibility(View.GONE);
			vh.llImgLayout2.setVisibility(View.GONE);
			vh.llImgLayout3.setVisibility(View.GONE);
		}
		
		// Each optional field sets its visibility both ways because the row may be recycled;
		// without the GONE branch an empty title would leave the previous item's title showing.
		if (!Utils.isEmpty(bean.getTitle())) {
			vh.tvTitle.setVisibility(View.VISIBLE);
			vh.tvTitle.setText(bean.getTitle());
		}else {
			vh.tvTitle.setVisibility(View.GONE);
		}
		if (!Utils.isEmpty(bean.getLogoUrl())) {
			vh.ivHomeLogo.setVisibility(View.VISIBLE);
			ImageLoaderUtils.downLoadImage(mContext, vh.ivHomeLogo, bean.getLogoUrl(),R.drawable.ic_loading_default_3);
		}else{
			vh.ivHomeLogo.setVisibility(View.GONE);
		}
		if (!Utils.isEmpty(bean.getLeft_time())) {
			vh.tvLetfTime.setVisibility(View.VISIBLE);
			vh.tvLetfTime.setText(bean.getLeft_time());
		}else{
			vh.tvLetfTime.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * The category id comes from gc_id and the category name from the title; fromSearch is always
	 * false from this screen.
	 */
	private void showGoodsList(HomeImgListBean bean) {
		String cate_name = bean.getTitle();
		String category_id = bean.getGc_id();
		mContext.startActivity(new Intent(mContext,GoodsListActivity.class)
			.putExtra("fromSearch", false).putExtra("category_id", category_id).putExtra("cate_name", cate_name));
	}

	/**
	 * Holds the child views of one inflated row; the fields are written only when getView inflates
	 * a new row and are read on every bind.
	 */
	static class ViewHolder{
		private LinearLayout llImgLayout1;
		private LinearLayout llImgLayout2;
		private LinearLayout llImgLayout3;
		private SizeAwareImageView ivHomeImg1;
		private SizeAwareImageView2 ivHomeImg2_1;
		private SizeAwareImageView2 ivHomeImg2_2;
		private SizeAwareImageView ivHomeImg3;
		private SizeAwareImageView3 ivHomeImg3_1;
		private SizeAwareImageView3 ivHomeImg3_2;
		private ImageView ivHomeLogo;
		private TextView tvTitle;
		private TextView tvLetfTime;
	}
	
}
