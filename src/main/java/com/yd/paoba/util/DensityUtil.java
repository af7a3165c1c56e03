package com.yd.paoba.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp and sp to pixels with the screen's metrics (the system's until init is called).
 */
public class DensityUtil {
	private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static int dip2px(float dp) {
		return (int) (dp * metrics.density + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (sp * metrics.scaledDensity + 0.5f);
	}
}
