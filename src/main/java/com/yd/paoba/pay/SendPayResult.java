package com.yd.paoba.pay;

import com.yd.paoba.util.L;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPayResult{

	public static void sendPayRes(final String tradeno, final String payType, final String result,
			final String resultinfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("tradeno", tradeno);
					json.put("paytype", payType);
					json.put("result", result);
					json.put("resultinfo", resultinfo);

					VolleyUtils.asyPostJoRequest("http://pay.example/chatPay/orderInfoResult.do", json.toString(), new VolleyCallBack() {
						@Override
						public void onResponse(String response) {
							L.d("====sendPayRes====", "====getString===="+response);
 						}
					});

				} catch (JSONException e) {
				}
			}

		}).start();
	}
}
