/*
 * Binds MessageListBean items to item_message_list rows. The message type given to the constructor
 * decides the cover image for every row: hidden for "order_message", loaded from getCover for
 * "public_message", and left as it is for any other value. The item's type and link are kept as
 * tags on two text views, while title, content and add time are shown as text.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.MessageListBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.view.SizeAwareImageView;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class MessageListAdapter extends CommonAdapter<MessageListBean> {


	private String mMessageType = "";
	
	public MessageListAdapter(Context context, List<MessageListBean> datas, String messageType) {
		super(context, datas, R.layout.item_message_list);
		mMessageType = messageType;
	}

	@Override
	public void convert(ViewHolder holder, MessageListBean bean) {
		TextView tvMessageListTitle = holder.getView(R.id.tv_message_list_title);
		TextView tvMessageListContent = holder.getView(R.id.tv_message_list_content);
		TextView tvMessageListAddTime = holder.getView(R.id.tv_message_list_add_time);
		TextView tvMessageListItemType = holder.getView(R.id.tv_message_list_item_type);
		TextView tvMessageListItemLink = holder.getView(R.id.tv_message_list_item_link);
		SizeAwareImageView ivMessageListImg = holder.getView(R.id.iv_message_list_img);
		
		// The type is fixed for the whole adapter, so every row takes the same branch.
		if ("order_message".equals(mMessageType)) {
			ivMessageListImg.setVisibility(View.GONE);
		} else if ("public_message".equals(mMessageType)) {
			ImageLoaderUtils.downLoadImage(mContext, ivMessageListImg, bean.getCover(),R.drawable.ic_loading_default_1);
		}

		tvMessageListItemType.setTag(bean.getType());
		// Appending "" turns a null link into the string "null", so the tag is always a String.
		tvMessageListItemLink.setTag(bean.getLink() + "");
		
		// Same conversion for the title: a null title shows as "null" rather than empty text.
		tvMessageListTitle.setText(bean.getTitle() + "");
		tvMessageListContent.setText(bean.getContent());
		tvMessageListAddTime.setText(bean.getAdd_time());
		
	}

}
