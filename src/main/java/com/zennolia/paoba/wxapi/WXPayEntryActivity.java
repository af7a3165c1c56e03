/*
 * Receives WeChat SDK callbacks through IWXAPI.handleIntent, which is called from onCreate and
 * onNewIntent. For a pay response, a worker thread reports the outcome and looks up the stored
 * PayData by prepay id. On success it also queries the order and puts its "res" field into that
 * PayData's Message, then finishes the activity. onDestroy then delivers that Message to its
 * target, so the result reaches the caller only once the activity is torn down.
 */
package com.zennolia.paoba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yd.paoba.pay.PayData;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.pay.SendPayResult;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;
	/**
	 * The worker thread sets this and onDestroy sends it; it stays null when no PayData matches
	 * the prepay id, and then nothing is sent.
	 */
	private Message message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);

		boolean b = api.handleIntent(getIntent(), this);
		L.d(TAG, "oncreate handleIntent:" + b);
		setContentView(R.layout.activity_wxpayentry);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the stored intent keeps getIntent() in step with the newest delivery.
		setIntent(intent);
		boolean b = api.handleIntent(intent, this);
		L.d(TAG, "onNewIntent handleIntent:" + b);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		L.d(TAG, "on req");
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(final BaseResp resp) {
		L.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay response
		if (resp.getType() == 5) {
			Bundle b = new Bundle();
			resp.toBundle(b);
			final String prepayid = b
					.getString("_wxapi_payresp_prepayid");

			new Thread() {
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					sb.append("type=").append(resp.getType());
					sb.append("&errCode=").append(resp.errCode);
					sb.append("&errStr=").append(resp.errStr);
					sb.append("&prepayid=").append(prepayid);
					PayData payData = PayUtil.getPayData(prepayid);
					// Without a stored PayData, the SDK's transaction string is used as the trade
					// number instead.
					SendPayResult.sendPayRes(payData != null ? payData.getTradeno() : resp.transaction,
							"wxpay", resp.errCode + "", sb.toString());

					if (payData != null) {
						message = payData.getMessage();
						// 支付成功
						if (resp.errCode == 0) {
							String result = HttpUtil.queryOrder("wxpay",
									payData.getTradeno(), null);
							L.d(TAG, "queryOrder:" + result);
							if (!StringUtil.isEmpty(result)) {
								JSONObject json = JSONUtil.toJSONObject(result);
								message.obj = JSONUtil.getString(json, "res");
							}
						}
					}
					
					// finish() runs after message is set, so onDestroy sees it.
					finish();
				}
			}.start();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (message != null) {
			message.sendToTarget();
		}
		super.onDestroy();
	}
}
