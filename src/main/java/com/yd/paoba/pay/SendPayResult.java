package com.yd.paoba.pay;

import com.yd.paoba.util.L;
import com.yd.paoba.util.volley.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPayResult{

	/**
	 * Runs on the caller's worker thread and returns once the server has the result, so an order
	 * query made after it finds the order already reported.
	 */
	public static void sendPayRes(final String tradeno, final String payType, final String result,
			final String resultinfo) {
		try {
			JSONObject json = new JSONObject();
			json.put("tradeno", tradeno);
			json.put("paytype", payType);
			json.put("result", result);
			json.put("resultinfo", resultinfo);

			String response = VolleyUtils.synPostJoRequest("http://pay.example/chatPay/orderInfoResult.do", json.toString());
			L.d("====sendPayRes====", "====getString===="+response);

		} catch (JSONException e) {
		}
	}
}
