/*
 * Sets the height to three quarters of the width, multiplying first: width 401 gives 1203 / 4 =
 * 300.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;

/** 首页两图并排 4:3 */
public class SizeAwareImageView2 extends SizeAwareImageView {

	public SizeAwareImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int heightFor(int width) {
		return width * 3 / 4;
	}
}
