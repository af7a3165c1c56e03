/*
 * Passes every scroll change to one optional listener, after the base class has handled it.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll changes.
 */
public class PayScrollView extends HorizontalScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	public PayScrollView(Context context) {
		super(context);
	}

	public PayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(l, t, oldl, oldt);
		}
	}
}
