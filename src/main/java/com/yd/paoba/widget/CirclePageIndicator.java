package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the served com.viewpagerindicator.CirclePageIndicator, which does the work.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
