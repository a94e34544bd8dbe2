/*
 * Fills list rows with goods in the same way as the grid adapter, but with its own view ids. The
 * price gets a "¥" prefix, an empty market price removes its view with GONE, and an empty discount
 * leaves an INVISIBLE gap. The goods id is carried on the name view's tag.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.GoodsBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.SizeAwareImageView1;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 商品展示ListView适配器
 */
public class GoodsListAdapter extends CommonAdapter<GoodsBean>{

	public GoodsListAdapter(Context mContext, List<GoodsBean> mDatas) {
		super(mContext, mDatas, R.layout.item_goods_list);

	}

	@Override
	public void convert(ViewHolder holder, GoodsBean bean) {
		TextView tv_goods_name = holder.getView(R.id.tv_goods_lv_name);
		TextView tv_goods_price = holder.getView(R.id.tv_goods_lv_price); 
		TextView tv_goods_discount = holder.getView(R.id.tv_goods_discount);
		TextView tv_goods_lv_marketprices = holder.getView(R.id.tv_goods_lv_marketprices);
		TextView tv_goods_salesnum  = holder.getView(R.id.tv_goods_salesnum); //销量
		SizeAwareImageView1 iv_goods_image = holder.getView(R.id.iv_goods_lv_image); 

		tv_goods_name.setTag(bean.getGoods_id());
		tv_goods_name.setText(bean.getGoods_name());
		// A price of "59.00" shows as "¥59.00", while a null price would show as "¥null".
		tv_goods_price.setText("¥" + bean.getGoods_price());
		
		if(!Utils.isEmpty(bean.getGoods_marketprice())){
			tv_goods_lv_marketprices.setVisibility(View.VISIBLE);
			tv_goods_lv_marketprices.setText("¥" + bean.getGoods_marketprice());
			// Strike-through plus anti-aliasing replace whatever flags the paint had before.
			tv_goods_lv_marketprices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}else{
			// GONE here lets the row collapse the space, where the grid keeps it with INVISIBLE.
			tv_goods_lv_marketprices.setVisibility(View.GONE);
		}
		tv_goods_salesnum.setText("销量"+bean.getGoods_salenum()); //销量
		//判断是否显示折扣
		if(Utils.isEmpty(bean.getGoods_discount()) || "".equals(bean.getGoods_discount())){
			tv_goods_discount.setVisibility(View.INVISIBLE);
		}else{
			tv_goods_discount.setVisibility(View.VISIBLE);
			tv_goods_discount.setText(bean.getGoods_discount() + "折");
		}
		ImageLoaderUtils.downLoadImage(mContext, iv_goods_image, bean.getGoods_image(), R.drawable.ic_loading_default);
	}
}
