package com.yd.paoba.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The app's small saved settings and marks, in the "parameter" preferences.
 */
public class SharedPf {
	private static SharedPf instance;
	private SharedPreferences sp;

	private SharedPf(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("parameter", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPf getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPf(context);
		}
		return instance;
	}

	/**
	 * Counts a new feed message for the user.
	 */
	public void addDynamicMsg(String userId) {
		sp.edit().putInt("dynamicMsg_" + userId, sp.getInt("dynamicMsg_" + userId, 0) + 1).commit();
	}

	/**
	 * Marks that the user has seen the cards once; true only the first time.
	 */
	public boolean firstTimeShowCards() {
		boolean first = isFirstTimeSHowCards();
		sp.edit().putBoolean("cardsShown", true).commit();
		return first;
	}

	public boolean isFirstTimeSHowCards() {
		return !sp.getBoolean("cardsShown", false);
	}

	/**
	 * The push schedule has run through: no more pushes today.
	 */
	public void isPushing() {
		sp.edit().putString("pushDate", DateUtil.yMd(new Date())).commit();
	}

	/**
	 * Whether pushes may still be shown today.
	 */
	public boolean isPushed() {
		return !DateUtil.yMd(new Date()).equals(sp.getString("pushDate", ""));
	}

	/**
	 * Whether the user clicked the first-charge ad today.
	 */
	public boolean adIsClick(String userId) {
		return DateUtil.yMd(new Date()).equals(sp.getString("adDate_" + userId, ""));
	}

	public void setAdDate(String userId) {
		sp.edit().putString("adDate_" + userId, DateUtil.yMd(new Date())).commit();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
