package com.yd.paoba.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yd.paoba.util.L;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from its URL (blocking; call it off the UI thread) and rounds the corners of one
 * half of a bitmap.
 */
public class BitmapRounder {
	private static final String TAG = "BitmapRounder";

	public enum HalfType {
		TOP
	}

	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			L.e(TAG, url, e);
		}
		return bitmap;
	}

	/**
	 * Rounds all corners by radius, then paints the half opposite the given type back square, so
	 * only the corners of that half stay round.
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int radius, HalfType type) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		canvas.drawRect(new Rect(0, h / 2, w, h), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}
}
