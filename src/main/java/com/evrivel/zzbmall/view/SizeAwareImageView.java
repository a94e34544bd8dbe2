/*
 * Lets subclasses choose the height by overriding heightFor, which onMeasure applies after the
 * normal width measurement.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 高度随宽度按固定比例变化的图片：横幅 2:1 */
public class SizeAwareImageView extends ImageView {

	public SizeAwareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int heightFor(int width) {
		return width / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The parent's height spec is ignored here: a width of 720 gives a height of 360.
		setMeasuredDimension(width, heightFor(width));
	}
}
