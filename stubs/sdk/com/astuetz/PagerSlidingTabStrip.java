/*
 * Stand-in for com.astuetz.PagerSlidingTabStrip in the variant the app was written against (with photo and
 * video counters), which no registry serves: one tab per page title, the current tab marked by a line under it,
 * a tap on a tab selecting its page; setPicNum and setVideo show the counts on the photo and video tabs.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int PHOTO_TAB = 1;
	private static final int VIDEO_TAB = 2;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private OnPageChangeListener delegate;
	private int currentPosition;
	/**
	 * Pixels, unlike the library, whose default tab padding of 24 is in dp and scaled by screen
	 * density.
	 */
	private int tabPadding = 24;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(Color.rgb(0xE9, 0x4F, 0x6A));
	}

	/**
	 * A pager without an adapter fails here with a NullPointerException at getAdapter(), where the
	 * library's setViewPager throws IllegalStateException.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	/** Shows the number of photos on the photo tab. */
	public void setPicNum(int count) {
		setCount(PHOTO_TAB, count);
	}

	/** Shows the number of videos on the video tab. */
	public void setVideo(int count) {
		setCount(VIDEO_TAB, count);
	}

	private void setCount(int tab, int count) {
		if (tab >= tabsContainer.getChildCount()) {
			return;
		}
		TextView view = (TextView) tabsContainer.getChildAt(tab);
		String title = view.getText().toString().replaceAll("\\(\\d+\\)$", "");
		view.setText(count > 0 ? title + "(" + count + ")" : title);
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Every tab takes an equal share of the width, as the library does only with
			// shouldExpand set, and the strip never scrolls to bring the current tab into view.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? indicatorPaint.getColor() : Color.DKGRAY);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			int height = getHeight();
			// The 6 px line jumps to a tab only once its page is selected and does not slide with
			// the scroll offset as the library's indicator does.
			canvas.drawRect(tab.getLeft(), height - 6, tab.getRight(), height, indicatorPaint);
		}
	}
}
