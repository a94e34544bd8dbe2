/*
 * Overrides only the height measurement of the grid.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在滚动视图里、按全部内容测量高度的GridView */
public class MeasureGridView extends GridView {

	public MeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets the grid report the height of all its rows instead of the
		// scrolling parent's limit; shifting by 2 keeps the size clear of the spec's mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
