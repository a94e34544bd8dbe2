/*
 * Fills grid cells with goods: the name (tagged with the goods id), price, sales count, a
 * struck-through market price and a discount badge. It then loads the goods image with a
 * placeholder. Optional fields use INVISIBLE rather than GONE, so every cell keeps the same layout
 * size.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.GoodsBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 商品展示GridView适配器
 */
public class GoodGridViewAdapter extends CommonAdapter<GoodsBean>{

	public GoodGridViewAdapter(Context mContext,
			List<GoodsBean> mDatas) {
		super(mContext, mDatas, R.layout.item_goods_gridview);
	}

	@Override
	public void convert(ViewHolder holder, GoodsBean bean) {
		TextView tv_goods_name = holder.getView(R.id.tv_goods_name); //商品名称
		TextView tv_goods_price = holder.getView(R.id.tv_goods_price); //商品价格
		TextView tv_goods_discount = holder.getView(R.id.tv_goods_discount); //商品折扣
		TextView tv_goods_salesnum = holder.getView(R.id.tv_goods_salesnum); //销量
		TextView tv_goods_marketprices = holder.getView(R.id.tv_goods_marketprices);//商品市场价
		ImageView iv_goods_image = holder.getView(R.id.iv_goods_image); //商品默认图

		tv_goods_name.setTag(bean.getGoods_id()); //存放商品ID
		// The sales text is "销量" followed by the count, e.g. 120 gives "销量120".
		tv_goods_salesnum.setText("销量" + bean.getGoods_salenum());
		
		if(!Utils.isEmpty(bean.getGoods_marketprice())){
			tv_goods_marketprices.setVisibility(View.VISIBLE);
			tv_goods_marketprices.setText("¥" + bean.getGoods_marketprice());
			// setFlags replaces the paint's flags with strike-through plus anti-aliasing rather
			// than adding to them.
			tv_goods_marketprices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}else{
			tv_goods_marketprices.setVisibility(View.INVISIBLE);
		}
		tv_goods_name.setText(bean.getGoods_name()); 
		// Unlike the list adapter, the grid shows the price without a "¥" prefix.
		tv_goods_price.setText(bean.getGoods_price());		
		//处理折扣
		if(Utils.isEmpty(bean.getGoods_discount()) || "".equals(bean.getGoods_discount())){
			tv_goods_discount.setVisibility(View.INVISIBLE);
		}else{
			tv_goods_discount.setVisibility(View.VISIBLE);
			// A discount of "8.5" is shown as "8.5折". The badge is hidden when the discount is
			// empty.
			tv_goods_discount.setText(bean.getGoods_discount() + "折");
		}
		
		ImageLoaderUtils.downLoadImage(mContext, iv_goods_image, bean.getGoods_image(), R.drawable.ic_loading_default);
	}
}
