package com.yd.paoba.util;

/**
 * Formats a span of time for the countdowns.
 */
public class TotalTimeUtil {

	/**
	 * ms as "mm:ss", or "h:mm:ss" from one hour up; a negative span counts as 0.
	 */
	public static String getTime(long ms) {
		long s = Math.max(ms, 0) / 1000;
		String mmss = String.format("%02d:%02d", s / 60 % 60, s % 60);
		return s >= 3600 ? s / 3600 + ":" + mmss : mmss;
	}
}
