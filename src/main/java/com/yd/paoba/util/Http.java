/*
 * Opens ranged HTTP connections from one lazily created instance. It retries up to three times
 * when an IOException occurs and returns the connection from the last attempt.
 */
package com.yd.paoba.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
	private static Http http;
	private String TAG = "HTTP";
	private int MAX_RETRY = 3;

	public static Http getInstance() {
		if (http == null) {
			http = new Http();
		}
		return http;
	}

	public HttpURLConnection download(String strUrl, long startPos, long endPos) {
		HttpURLConnection conn = null;
		for (int i = 0; i < MAX_RETRY; i++) {
			try {
				conn = (HttpURLConnection) new URL(strUrl).openConnection();
				conn.setConnectTimeout(10000);// 10 secend
				conn.setReadTimeout(10000);
				conn.setUseCaches(false);
				// Start 0 and end 499 give "bytes=0-499"; an endPos not greater than startPos
				// leaves the range open-ended, such as "bytes=100-".
				conn.addRequestProperty("Range", "bytes=" + startPos + "-" + (endPos > startPos ? endPos : ""));
				conn.connect();
				break;
			} catch (IOException e) {
				L.e(TAG, "", e);
			}
		}
		// After three failures this may be a connection object that never connected; it is null
		// only if every attempt failed before openConnection returned.
		return conn;
	}
}
