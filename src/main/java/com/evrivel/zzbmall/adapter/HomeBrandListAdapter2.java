/*
 * Shows brand entries like HomeBrandListAdapter, but as a plain BaseAdapter with its own holder.
 * getView inflates the shared home item layout only when no recycled view is given and caches its
 * five views in a holder stored as the view's tag. It then binds the banner, title and click from
 * the bean at that position. Empty titles become INVISIBLE here, so the row keeps the title's
 * height.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.bean.HomeBrandListBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.SizeAwareImageView;

import java.util.List;

/**
 * 首页品牌街的适配器
 */
public class HomeBrandListAdapter2 extends BaseAdapter{
	private Context mContext;
	private List<HomeBrandListBean> mDatas;

	public HomeBrandListAdapter2(Context mContext,
			List<HomeBrandListBean> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing on size().
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating without a parent means the root's layout attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_res_list,
					null);
			holder.llImgLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_img_layout_1);
			holder.ivHomeImg1 = (SizeAwareImageView) convertView.findViewById(R.id.iv_home_img_1);
			holder.ivHomeLogo = (ImageView) convertView.findViewById(R.id.iv_home_logo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvLetfTime = (TextView) convertView.findViewById(R.id.tv_letf_time);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the findViewById calls are not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeBrandListBean bean = mDatas.get(position);
		if(!Utils.isEmpty(bean.getBanner_pic())){
			holder.llImgLayout1.setVisibility(View.VISIBLE);
			ImageLoaderUtils.downLoadImage(mContext, holder.ivHomeImg1, bean.getBanner_pic(), R.drawable.ic_loading_default_1);
			// A new listener on each bind captures the current bean, so a reused row opens the
			// brand it now shows.
			holder.llImgLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsList(bean);
				}
			});
		}else{
			holder.llImgLayout1.setVisibility(View.GONE);
		}
		
		if(!Utils.isEmpty(bean.getBrand_name())){
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(bean.getBrand_name());
		}else{
			holder.tvTitle.setVisibility(View.INVISIBLE);
		}
		holder.tvLetfTime.setVisibility(View.GONE);
		holder.ivHomeLogo.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * 跳转到该品牌的商品列表页
	 */
	private void showGoodsList(HomeBrandListBean bean){
		String cate_name = bean.getBrand_name();
		String category_id = bean.getBrand_id();
		// The brand id is sent under the category_id key with fromBrand true, the same extras as
		// HomeBrandListAdapter.
		mContext.startActivity(
				new Intent(mContext,GoodsListActivity.class)
				.putExtra("fromSearch", false)
				.putExtra("category_id", category_id)
				.putExtra("cate_name", cate_name)
				.putExtra("fromBrand", true));
		
	}
	
	/**
	 * Caches the row's views. getView in the outer class reads the fields directly.
	 */
	static class ViewHolder {
		private LinearLayout llImgLayout1;
		private SizeAwareImageView ivHomeImg1;
		private TextView tvTitle;
		private TextView tvLetfTime;
		private ImageView ivHomeLogo;

	}
}
