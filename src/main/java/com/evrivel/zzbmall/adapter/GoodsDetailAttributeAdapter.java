/*
 * Shows each spec value string in R.id.text of item_goods_attribute. The value itself is set as
 * both the text and the tag, so popups can match selections by tag.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/** 规格弹窗中的规格值，文字同时存为R.id.text的tag（弹窗按tag比较所选规格） */
public class GoodsDetailAttributeAdapter extends CommonAdapter<String> {

	public GoodsDetailAttributeAdapter(Context context, List<String> datas) {
		super(context, datas, R.layout.item_goods_attribute);
	}

	@Override
	public void convert(ViewHolder holder, String value) {
		TextView text = holder.getView(R.id.text);
		text.setText(value);
		text.setTag(value);
	}
}
