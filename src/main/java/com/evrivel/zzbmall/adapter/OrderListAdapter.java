/*
 * Builds order rows: each OrderItem gives one row with its store name, freight text and goods sum,
 * and beneath them one item_order_list view per OrderChildItem, separated by divider views.
 * Row-level views are found once and cached in a ViewHolder kept as the row's tag. The goods
 * container is cleared and refilled on every bind, so a recycled row shows only the current
 * order's goods. Child views are inflated fresh each time and are not recycled.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.OrderChildItem;
import com.evrivel.zzbmall.bean.OrderItem;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private String TAG = "CarListAdapter";
	
	private Context mContext;
	private List<OrderItem> mOrderList;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each getView to the bound row's root layout, so it refers to the row bound
	 * most recently.
	 */
	private RelativeLayout mRlOrderItemRoot;
	
	public OrderListAdapter(Context context, List<OrderItem> orderList) {
		mContext = context;
		mOrderList = orderList;
		// One inflater made from the context serves both the row layouts and the child goods
		// views.
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mOrderList==null?0:mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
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
			// Passing the parent with false applies the parent's layout parameters without
			// attaching the view, since the list view adds the row itself.
			convertView = inflater.inflate(R.layout.item_order_root_list, parent, false);
			vh.tvStoreName = (TextView) convertView.findViewById(R.id.tv_order_item_store);
			vh.tvOrderItemSum = (TextView) convertView.findViewById(R.id.tv_order_item_sum);
			vh.tvOrderItemFreight = (TextView) convertView.findViewById(R.id.tv_order_item_freight);
			vh.rlOrderItemRoot = (RelativeLayout) convertView.findViewById(R.id.rl_order_item_root);
			vh.itemListLayout = (LinearLayout) convertView.findViewById(R.id.order_goods_list_layout);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		mRlOrderItemRoot = vh.rlOrderItemRoot;
		
		vh.tvStoreName.setText(mOrderList.get(position).getStoreName());
		// The freight is compared as an exact string: "0.00" shows the free-freight text, while
		// any other value, such as "12.50", shows the pay-freight text followed by "¥12.50"; "0"
		// or "0.0" take the pay branch.
		if ("0.00".equals(mOrderList.get(position).getGoodsFreight())) {
			vh.tvOrderItemFreight.setText(mContext.getString(R.string.is_freight_free));
		} else {
			vh.tvOrderItemFreight
			.setText(mContext.getString(R.string.is_pay_freight)+"¥"+mOrderList.get(position).getGoodsFreight());//订单的运费
		}
		vh.tvOrderItemSum.setText("¥"+mOrderList.get(position).getGoodsSum());
		
		// Clearing first stops goods views from the recycled row's earlier order from piling up
		// under the new ones.
		vh.itemListLayout.removeAllViews();
		List<OrderChildItem> itemList = mOrderList.get(position).getOrderChildList();
		int itemListSize = itemList.size();
		for (int i = 0; i < itemListSize; i++) {
			View view = inflater.inflate(R.layout.item_order_list, vh.itemListLayout, false);
			TextView tvOrderItemGoodsName = (TextView) view.findViewById(R.id.tv_order_goods_name); 
			TextView tvOrderItemGoodsPrice = (TextView) view.findViewById(R.id.tv_car_goods_price); 
			TextView tvCarItemGoodsNum = (TextView) view.findViewById(R.id.tv_order_item_num);
			ImageView ivOrderItemGoodsImg = (ImageView) view.findViewById(R.id.iv_order_img);
			
			tvOrderItemGoodsName.setText(itemList.get(i).getGoodsName());
			tvOrderItemGoodsPrice.setText("¥"+itemList.get(i).getGoodsPrice());
			tvCarItemGoodsNum.setText("X"+itemList.get(i).getGoodsNum());
			ImageLoaderUtils.downLoadImage(mContext, ivOrderItemGoodsImg, itemList.get(i).getGoodsImageUrl(),R.drawable.ic_loading_default);
			
			vh.itemListLayout.addView(view);
			// A divider follows every goods view except the last; with three goods, dividers go
			// after indexes 0 and 1, giving five children, and with one good there are none.
			if (i < itemList.size()-1 && itemList.size() != 1) {
				View line_view = inflater.inflate(R.layout.item_line, null);
				vh.itemListLayout.addView(line_view);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row-level views of one inflated order row; the per-goods views are not cached here
	 * because they are rebuilt on each bind.
	 */
	static class ViewHolder{
		private TextView tvStoreName;
		private TextView tvOrderItemSum;
		private TextView tvOrderItemFreight;
		private RelativeLayout rlOrderItemRoot;
		private LinearLayout itemListLayout;
	}

}
