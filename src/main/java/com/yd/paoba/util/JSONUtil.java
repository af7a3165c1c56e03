/*
 * Wraps org.json parsing and field access so failures become defaults instead of exceptions: empty
 * objects or arrays, 0, false, or an empty string. Most failures are logged under JSONUtil.
 */
package com.yd.paoba.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 工具
 */
public class JSONUtil {
	private static String TAG = "JSONUtil";

	/**
	 * src 转 JSONObject
	 */
	public static JSONObject toJSONObject(String src) {
		JSONObject ret = null;
		// Empty input and unparseable text both yield a new empty object, so callers can read
		// fields without a null check.
		if (StringUtil.isEmpty(src)) {
			ret = new JSONObject();
		} else {
			try {
				ret = new JSONObject(src);
			} catch (JSONException e) {
				Log.e(TAG, "to json object error: " + e.getMessage());
				ret = new JSONObject();
			}
		}
		return ret;
	}

	public static JSONArray toJSONArray(String str) {
		JSONArray array = null;
		try {
			array = new JSONArray(str);
		} catch (JSONException e) {
			Log.e(TAG, "", e);
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * Each getter below checks has() first. A missing key, or a value that cannot be read as the
	 * requested type, gives the getter's default: an empty array or object, 0, "", or 0.0.
	 */
	public static JSONArray getJSONArray(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getJSONArray(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return new JSONArray();
	}

	public static JSONObject getJSONObject(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getJSONObject(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return new JSONObject();
	}

	public static int getInt(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getInt(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return 0;
	}

	public static String getString(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getString(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return "";
	}

	public static long getLong(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getLong(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return 0;
	}

	public static double getDouble(JSONObject j, String name) {
		if (j.has(name)) {
			try {
				return j.getDouble(name);
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
		return 0d;
	}

	/**
	 * Errors from put are logged and swallowed.
	 */
	public static void put(JSONObject j, String name, Object value) {
		try {
			j.put(name, value);
		} catch (JSONException e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * 从jsonarray中获取JSONObject
	 */
	public static JSONObject get(JSONArray array, int index) {
		// An index out of range, or an element that is not an object, yields an empty object.
		JSONObject ret = null;
		try {
			ret = array.getJSONObject(index);
		} catch (JSONException e) {
			Log.e(TAG, "", e);
			ret = new JSONObject();
		}
		return ret;
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		JSONObject ret = null;
		try {
			ret = array.getJSONObject(index);
		} catch (JSONException e) {
			Log.e(TAG, "", e);
			ret = new JSONObject();
		}
		return ret;
	}
	/**
	 * There is no has() check here: the JSONException thrown for a missing or non-boolean key is
	 * caught and false returned, without logging.
	 */
	public static Boolean getBoolean(JSONObject j, String name) {
		Boolean b=false;
		try {
			b= j.getBoolean(name);
		} catch (JSONException e) {
			return false;
		}
		return b;
		
	}
}
