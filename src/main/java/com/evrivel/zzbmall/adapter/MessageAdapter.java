/*
 * Binds MessageBean items to item_message rows through CommonAdapter's convert hook. Each row gets
 * a count badge attached to its image, the message type stored as a tag on the type view, and the
 * title, add time, content and picture. The badge is created once per row view and kept as the
 * image's tag, so recycled rows reuse it.
 */
package com.evrivel.zzbmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.bean.MessageBean;
import com.evrivel.zzbmall.utils.ImageLoaderUtils;
import com.evrivel.zzbmall.view.BadgeView;
import com.evrivel.zzbmall.view.SizeAwareImageView1;
import com.evrivel.zzbmall.view.ViewHolder;

import java.util.List;

/**
 * 消息Adapter
 */
public class MessageAdapter extends CommonAdapter<MessageBean> {

	private Context mContext;
	/**
	 * Reassigned on every convert call, so it refers to the badge of whichever row was bound most
	 * recently.
	 */
	private BadgeView mMessageBadge;

	public MessageAdapter(Context context, List<MessageBean> datas) {
		super(context, datas, R.layout.item_message);
		mContext = context;
	}

	@Override
	public void convert(ViewHolder holder, MessageBean bean) {
		TextView tvMessageTitle = holder.getView(R.id.tv_message_title);
		TextView tvMessageAddTime = holder.getView(R.id.tv_message_add_time);
		TextView tvMessageContent = holder.getView(R.id.tv_message_content);
		TextView tvMessageType = holder.getView(R.id.tv_message_type);
		SizeAwareImageView1 ivMessageImg = holder.getView(R.id.iv_message_img);
		
		// A recycled row keeps the badge it got when first bound, as the image's tag.
		mMessageBadge = (BadgeView) ivMessageImg.getTag();
		if (mMessageBadge == null) {
			mMessageBadge = new BadgeView(mContext, ivMessageImg);
			ivMessageImg.setTag(mMessageBadge);
		}
		// The text size is applied on every bind, including when the badge is reused from a
		// recycled row.
		mMessageBadge.setTextSize(12);
		// A count of zero or less hides the badge.
		if (bean.getCount() > 0) {
			mMessageBadge.setText(String.valueOf(bean.getCount()));
			mMessageBadge.show();
		} else {
			mMessageBadge.setVisibility(View.GONE);
		}
		
		// The message type is kept only as the view's tag, not shown as text.
		tvMessageType.setTag(bean.getMessageType());
		tvMessageTitle.setText(bean.getTitle());
		tvMessageAddTime.setText(bean.getAdd_time());
		tvMessageContent.setText(bean.getContent());
		ImageLoaderUtils.downLoadImage(mContext, ivMessageImg, bean.getPic(),R.drawable.ic_loading_default);
	}

}
