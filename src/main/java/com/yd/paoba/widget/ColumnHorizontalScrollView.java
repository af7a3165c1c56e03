package com.yd.paoba.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontal tab row that shows its left and right shades while more tabs lie beyond that side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The "more" view and the parent are not needed for the shades and may be null.
	 */
	public void setParam(Activity activity, int mScreenWitdh, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout more, RelativeLayout parent) {
		this.mScreenWitdh = mScreenWitdh;
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (ll_content == null) {
			return;
		}
		if (leftImage != null) {
			leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightImage != null) {
			rightImage.setVisibility(ll_content.getWidth() > l + mScreenWitdh ? View.VISIBLE : View.GONE);
		}
	}
}
