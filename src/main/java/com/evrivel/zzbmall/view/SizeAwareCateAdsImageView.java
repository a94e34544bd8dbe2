/*
 * Reuses SizeAwareImageView's measuring with a one-third height, so a 900px width measures 300px
 * high.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;

/** 分类页广告横幅 3:1 */
public class SizeAwareCateAdsImageView extends SizeAwareImageView {

	public SizeAwareCateAdsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int heightFor(int width) {
		return width / 3;
	}
}
