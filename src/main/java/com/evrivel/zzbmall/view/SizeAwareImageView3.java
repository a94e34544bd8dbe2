/*
 * Adds no override, so it measures with the base class's width / 2 rule.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;

/** 首页三图中的小图 2:1 */
public class SizeAwareImageView3 extends SizeAwareImageView {

	public SizeAwareImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
