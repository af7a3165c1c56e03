/*
 * Formats byte sizes, counts, distances and durations into short display strings, and computes
 * great-circle distance and percentages.
 */
package com.yd.paoba.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数值转换
 */
public class NumUtil {
	private static final long K = 1024;
	private static final long M = K * K;
	private static final long G = M * K;

	/**
	 * 将字节变成 xx.xG xxxM xxK
	 */
	public static String formatByte(long size) {
		if (size >= G) {
			// One decimal comes from the remainder. For 1610612736 bytes the whole part is 1,
			// 536870912 / M = 512 and 512 * 10 / 1024 = 5, giving "1.5G"; digits are truncated,
			// not rounded.
			return (size / G) + "." + (size % G / M) * 10 / K + "G";
		} else if (size >= M) {
			return (size / M) + "." + (size % M / K) * 10 / K + "M";
		} else {
			return (size / K) + "K";
		}
	}

	public static String formatDownloadTimes(long times) {
		if (times >= 10000) {
			// Truncates to whole units of ten thousand: 25000 gives "2万".
			return (times / 10000) + "万";
		}
		return times + "";
	}

	/**
	 * 算百分比
	 */
	public static int percent(long a, long b) {
		if (b > 0) {
			// Integer division truncates, e.g. 1 of 3 gives 33; a non-positive total gives 0.
			return (int) (a * 100 / b);
		}
		return 0;
	}

	public static Date parse(String dateStr) {
		Date d = null;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
		} catch (ParseException e) {
			// Unparseable text falls back to the current time.
			d = new Date();
		}
		return d;
	}

	public static String numToKW(int n) {
		if (n >= 10000) {
			return n / 10000 + "w次";
		} else if (n >= 1000) {
			return n / 1000 + "k次";
		}
		return n + "次";
	}

	public static String numberToKW(int n) {
		if (n >= 10000) {
			return n / 10000 + "w";
		} else if (n >= 1000) {
			return n / 1000 + "k";
		}
		return n + "";
	}

	public static double distance(double lon1, double lat1, double lon2, double lat2) {
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);

		double a = radLat1 - radLat2;
		double b;
		if (lon1 > lon2) {
			b = (lon1 - lon2) * Math.PI / 180;
		} else {
			b = (lon2 - lon1) * Math.PI / 180;
		}

		// Haversine formula on a sphere of radius 6378137 m, so the result is in metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;
		return s;

	}

	public static String formatDistance(double distance) {
		String dis = "";
		if (distance < 1000) {
			dis = new DecimalFormat("0").format(distance) + "m";
		} else if (distance >= 1000 && distance < 10000000) {
			dis = new DecimalFormat("0").format((double) (distance / 1000)) + "km";
		} else if (distance >= 10000000) {
			dis = new DecimalFormat("0").format((double) (distance / 10000000)) + "wkm";
		}
		return dis;
	}

	public static String forBigCount(double count) {
		String dis = "";
		// Zero returns an empty string; 12300 gives "12k".
		if (count < 1000 && count != 0) {
			dis = new DecimalFormat("0").format(count);
		} else if (count >= 1000 && count < 10000000) {
			dis = new DecimalFormat("0").format((double) (count / 1000)) + "k";
		} else if (count >= 10000000) {
			dis = new DecimalFormat("0").format((double) (count / 10000000)) + "kw";
		} else if (count == 0) {
			dis = "";
		}
		return dis;
	}

	public static String formateTime(int time) {
		int h = time / (60 * 60);
		int m = (time % (60 * 60)) / 60;
		int s = time % 60;
		// Hours appear only when non-zero: 3725 s gives "01:02:05", and 125 s gives "02:05".
		if (h != 0) {
			return String.format("%02d:%02d:%02d", h, m, s);
		} else {
			return String.format("%02d:%02d", m, s);
		}
	}
}
