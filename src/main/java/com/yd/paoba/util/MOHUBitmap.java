package com.yd.paoba.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: three box-blur passes of the given radius each way, close to a Gaussian blur.
 */
public class MOHUBitmap {

	/**
	 * reuse blurs the given bitmap itself (it must be mutable); otherwise a copy is blurred.
	 */
	public static Bitmap doBlur(Bitmap sent, int radius, boolean reuse) {
		Bitmap bitmap = reuse ? sent : sent.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			blur(pix, w, h, 1, w, radius);
			blur(pix, h, w, w, 1, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Box-blurs each of the lines lines of len pixels; step goes along a line, next to the next
	 * line.
	 */
	private static void blur(int[] pix, int len, int lines, int step, int next, int r) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * next;
			for (int i = 0; i < len; i++) {
				line[i] = pix[base + i * step];
			}
			// A window sum of each channel slides along the line.
			int[] sum = new int[4];
			for (int k = 0; k < Math.min(r, len); k++) {
				add(sum, line[k], 1);
			}
			for (int i = 0; i < len; i++) {
				if (i + r < len) {
					add(sum, line[i + r], 1);
				}
				if (i - r - 1 >= 0) {
					add(sum, line[i - r - 1], -1);
				}
				int n = Math.min(len - 1, i + r) - Math.max(0, i - r) + 1;
				pix[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * ((p >> 16) & 0xff);
		sum[2] += sign * ((p >> 8) & 0xff);
		sum[3] += sign * (p & 0xff);
	}
}
