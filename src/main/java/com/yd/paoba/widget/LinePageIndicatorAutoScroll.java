/*
 * Extends LinePageIndicator so the attached ViewPager moves forward by itself every few seconds
 * and goes back to the first page after the last one. autoScroll posts a delayed Handler message,
 * and each delivery moves the pager and posts the next one. scrolling and scrollTime are
 * remembered so the loop can start again when the view is reattached.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.LinePageIndicator;

/**
 * 
 * 具备自动滚动功能的LinePageIndicator。
 * 
 */
public class LinePageIndicatorAutoScroll extends LinePageIndicator {
	private Handler handler = new AutoScrollHandler();
	private ViewPager viewPager;
	/**
	 * Kept up to date by onPageSelected and used to pick the next page.
	 */
	private int currentPage;
	private boolean scrolling;
	private int scrollTime;

	public LinePageIndicatorAutoScroll(Context context) {
		super(context);
	}

	public LinePageIndicatorAutoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinePageIndicatorAutoScroll(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setViewPager(ViewPager view) {
		super.setViewPager(view);
		viewPager = view;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		currentPage = position;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 自动滚动
	 * @param time 延时进行下次滚动的时间，单位秒
	 */
	public void autoScroll(int time) {
		// Clearing the pending message first means repeated calls never run two loops at once.
		handler.removeMessages(AutoScrollHandler.SCROLL_WATH);
		scrolling = true;
		scrollTime = time;
		// arg1 holds the interval in seconds so that each tick can schedule the next one with the
		// same delay.
		Message msg = handler.obtainMessage(AutoScrollHandler.SCROLL_WATH,time, 0);
		handler.sendMessageDelayed(msg, time*1000);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			autoScroll(scrollTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the pending message is removed; scrolling stays true, so onAttachedToWindow
		// restarts the loop.
		handler.removeMessages(AutoScrollHandler.SCROLL_WATH);
		super.onDetachedFromWindow();
	}
	
	/**
	 * 自动滚动的handler
	 */
	private class AutoScrollHandler extends Handler {
		public static final int SCROLL_WATH = 6721;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCROLL_WATH) {
				// Needs setViewPager to have been called with a pager that has an adapter.
				int count = getViewPager().getAdapter().getCount();
				// Example: with 3 pages, page 2 goes to 0 and page 1 goes to 2.
				if (getCurrentPage() >= count - 1) {
					setCurrentItem(0);
				} else {
					setCurrentItem(getCurrentPage() + 1);
				}
				autoScroll(msg.arg1);				
			}
		}
	}

}
