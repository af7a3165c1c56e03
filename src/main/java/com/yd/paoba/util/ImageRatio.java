/*
 * Sizes grid item views from the screen width in pixels. Each method subtracts a margin converted
 * by DensityUtil.dip2px and splits the rest into 2, 4 or 3 columns. It then sets the height to
 * 1.25 times that column width.
 */
package com.yd.paoba.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ImageRatio {
	/** 大V或明星列表Image比例 */
	public static void vDaRenVSetImage(Context context,View v) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// E.g. on a 1080-px screen where the margin converts to 63 px: (1080 - 63) / 2 = 508,
		// height (int)(508 * 1.25) = 635. Only the height changes here.
		int itemwidth = (screenWidth-DensityUtil.dip2px(21))/2;
		lp.height = (int)(itemwidth*2.5/2);
		v.setLayoutParams(lp);
	}
	
	/** 大V或者明星详情页图片比例 */
	public static void vDaRenSetGridViewItem(Context context,View v) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int itemwidth = (screenWidth-DensityUtil.dip2px(26))/4;
		lp.height = (int)(itemwidth*2.5/2);
		v.setLayoutParams(lp);
	}
	
	/** 逛广场和订单详情Image比例 */
	public static void detailVsetImage(Context context,View v) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int itemwidth = (screenWidth-DensityUtil.dip2px(32))/3;
		// Unlike the other two methods, this one also fixes the width.
		lp.width = itemwidth;
		lp.height = (int)(itemwidth*2.5/2);
		v.setLayoutParams(lp);
	}
}
