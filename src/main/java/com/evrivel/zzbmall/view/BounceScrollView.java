/*
 * A ScrollView with only the inflation constructor and no behaviour of its own.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
