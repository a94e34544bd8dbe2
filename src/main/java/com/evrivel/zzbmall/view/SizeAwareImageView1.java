/*
 * Makes the height equal to the width through heightFor, so a 300px width measures 300x300.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;

/** 正方形：商品、分类、消息图标 1:1 */
public class SizeAwareImageView1 extends SizeAwareImageView {

	public SizeAwareImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int heightFor(int width) {
		return width;
	}
}
