/*
 * A LinearLayout that inflates its layout into itself and claims every touch. Clicks therefore
 * reach this layout, not the inner TextView, whose text and background it sets.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolia.paoba.R;

public class SearchHistoryBtn extends LinearLayout {

	private TextView textView;

	public SearchHistoryBtn(Context context) {
		this(context, null);
	}

	public SearchHistoryBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.search_history_btn, this, true);
		textView = (TextView) view.findViewById(R.id.btn);
	}

	/**
	 * Always true, so child views never receive touch events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public void setText(String btnText) {
		textView.setText(btnText);
	}

	/**
	 * The value is passed to setBackgroundColor, so it is used as a color int.
	 */
	public void setBgColor(int resid) {
		 textView.setBackgroundColor(resid);
	}
}
