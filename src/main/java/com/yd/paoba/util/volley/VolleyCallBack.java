/*
 * Callback with empty defaults; callers override only the needed method.
 */
package com.yd.paoba.util.volley;

import com.android.volley.VolleyError;

public class VolleyCallBack {
	public void onResponse(String resp) {}
	public void onError(VolleyError error) {}
}
