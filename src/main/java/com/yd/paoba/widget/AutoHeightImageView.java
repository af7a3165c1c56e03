/*
 * Measures the height from the width given by the parent and ignores the height spec. For example,
 * width 300 px with ratio 1.5 gives height 200 px.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width / ratio (1 gives a square).
 */
public class AutoHeightImageView extends ImageView {
	private float ratio = 1f;

	public AutoHeightImageView(Context context) {
		super(context);
	}

	public AutoHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Needed so the new ratio takes effect on the next measure.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (width / ratio));
	}
}
