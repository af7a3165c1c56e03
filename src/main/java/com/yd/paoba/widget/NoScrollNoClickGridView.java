package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Tag grid that shows all its rows and takes no touches, so they reach the row it sits in.
 */
public class NoScrollNoClickGridView extends NoScrollGridView {

	public NoScrollNoClickGridView(Context context) {
		super(context);
	}

	public NoScrollNoClickGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
