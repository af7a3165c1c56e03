package com.yd.paoba.util;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a WeChat id, phone number or email to the account. On success the user keeps the bound
 * value, the gifts given for it are reloaded and the binding screen closes.
 */
public class SendAboundData {

	/**
	 * type is "wechat", "phone" or "email".
	 */
	public static void sendInfo(final Activity activity, final String type, final String value) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("account", value);
		} catch (JSONException e) {
		}
		VolleyUtils.asyPostJoRequest(VideoPlay.BINDACCOUNT_URL, json.toString(), new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				L.d("SendAboundData", resp);
				if (!"1".equals(JSONUtil.getString(JSONUtil.toJSONObject(resp), "res"))) {
					Toast.makeText(activity, "绑定失败", Toast.LENGTH_SHORT).show();
					return;
				}
				User user = UserData.getInstance().getUserData();
				if ("wechat".equals(type)) {
					user.setWechat(value);
				} else if ("phone".equals(type)) {
					user.setPhone(value);
				} else {
					user.setEmail(value);
				}
				GiftCart.getInstance().loadGift();
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			}

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(activity, "绑定失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
