/*
 * Passes every touch to a ScaleGestureDetector and applies each pinch step to one persistent
 * Matrix, keeping the running zoom in mZoom.
 */
package com.evrivel.zzbmall.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 双指缩放的图片，放大倍数在1到maxZoom之间 */
public class TouchImageView2 extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mMaxZoom = 3f;
	private float mZoom = 1f;

	public TouchImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// 从当前的适配显示开始缩放
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// The factor is clamped so that mZoom stays in range: at mZoom 2.5 with max 3, a
				// 1.5 step is cut to 1.2 and reaches 3; at mZoom 1, a 0.5 step becomes 1.
				float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), mMaxZoom / mZoom));
				mZoom *= factor;
				// Scaling about the focus point keeps the spot between the fingers still on
				// screen.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * Takes effect at the next pinch step, through the clamp in onScale.
	 */
	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Returning true claims the gesture, so this view keeps getting its later move and up
		// events.
		return true;
	}
}
