// Stand-in for the Umeng analytics SDK: each call is written to the log; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * Umeng fetches online parameters from its server here; this stub only logs the call.
	 */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "pageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "pageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String id) {
		Log.d(TAG, "event " + id);
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
		Log.d(TAG, "event " + id + " " + map + " " + value);
	}
}
