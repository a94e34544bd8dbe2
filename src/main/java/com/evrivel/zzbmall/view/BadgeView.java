/*
 * A red rounded TextView badge, sized in dp from the display metrics, whose two-argument
 * constructor rewires the view tree around a target view.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标视图换成一个FrameLayout（沿用目标的布局参数），目标和角标都放在里面，角标在右上角。
 * 调用show()之前不显示。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setVisibility(View.GONE);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = dp(4);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dp(16));
		// The corner radius is half the 16dp minimum width, so a one-digit badge is a circle and
		// longer text a pill.
		float r = dp(8);
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.RED);
		setBackground(bg);
	}

	public BadgeView(Context context, View target) {
		this(context);
		// target must already sit in a ViewGroup parent, otherwise parent is null and the next
		// call throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are read before removal, so the container takes the target's
		// exact slot and size.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		// The target fills the container, so the container's size comes from the target's old
		// params.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The badge is added after the target, so it draws on top; this makes it child 1 of the
		// container.
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	private int dp(float value) {
		// The cast truncates toward zero: 4dp at density 1.5 gives 6px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
