/*
 * Drives a payment from choosing a method to a success or failure callback. pay shows a method
 * dialog, and defpay skips the dialog by taking the pay type from the caller. pay_ and defpay then
 * fetch an order from the server through getPayInfo and hand it to alipay or wxpay, while points
 * payment goes elsewhere. alipay runs the SDK on a worker thread, reports the outcome and polls
 * the order status, then posts the verdict to a Handler on the calling thread. wxpay parks a
 * Message in the static payDataMap keyed by prepay id, and getPayData hands it back once to
 * whoever receives the WeChat result.
 */
package com.yd.paoba.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.PayOrderInfo;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.wall.PointsPay;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.PayTypeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 支付统一调用入口
 */
public class PayUtil {

	private static String TAG = PayUtil.class.getSimpleName();

	/**
	 * Goods type codes; whichever one the caller passes is sent unchanged as goodsType in the
	 * order request built by getPayInfo.
	 */
	public static final String GOODS_TYPE_VIP = "vip";

	public static final String GOODS_TYPE_TOPIC = "topic";

	public static final String GOODS_TYPE_POST_MARK = "postmark";

	public static final String GOODS_TYPE_USER_IMG = "userimage";

	public static final String GOODS_TYPE_POINT = "point";

	public static final String GOODS_TYPE_VIDEO = "video";

	public static final String GOODS_TYPE_SEVEN_DAY_FREE = "dayfree";

	public static final String GOODS_TYPE_SEVEN_DAY_FREE_PUSH = "daydiscount";

	public static final String GOODS_TYPE_FIRSRT_CHARGE = "firsrtcharge";

	public static final String GOODS_TYPE_CONVER_TIME = "convertime";

	public static final String GOODS_TYPE_DAREN = "daren";

	/**
	 * Pay type codes: the dialog listener and pay_/defpay match the chosen type against these, and
	 * the same value is sent as payType in the order request.
	 */
	public static final String PAY_TYPE_ALIPAY = "alipay";

	public static final String PAY_TYPE_WXPAY = "wxpay";

	public static final String PAY_TYPE_POINTPAY = "pointpay";// 积分支付类型

	/**
	 * 支付,先选择支付方式
	 * 
	 * @param activity
	 *            Activity 调用类
	 * @param goodsId
	 *            String 商品ID
	 * @param goodsType
	 *            String 商品类型
	 * @param payPrice
	 *            int 支付妖币
	 * @param callBack
	 *            PayResult 支付回调
	 * @param dataStatPrefix
	 *            String 支付入口统计前缀
	 */
	public static void pay(Activity activity, String goodsId, String goodsType, int payPrice, PayResult callBack, String dataStatPrefix) {
		// Forwards with usePoint true, so the points option stays visible; the int price widens to
		// float.
		pay(activity, goodsId, goodsType, payPrice, callBack, dataStatPrefix, true);
	}

	/**
	 * Only shows the dialog; all work happens in the listener once the user picks a method, and a
	 * type matching none of the three codes does nothing.
	 */
	public static void pay(final Activity activity, final String goodsId, final String goodsType, float payPrice, final PayResult payResult, final String dataStatPrefix,
			boolean usePoint) {
		PayTypeDialog payTypeDialog = new PayTypeDialog(activity);
		payTypeDialog.setTitle("选择支付方式");
		payTypeDialog.setPrice(payPrice);
		if (!usePoint) {
			payTypeDialog.setPointsGone();
		}
		payTypeDialog.show();

		payTypeDialog.setPayTypeListener(new PayTypeDialog.PayTypeListener() {
			@Override
			public void onSelected(final String payType) {
				activity.startService(new Intent(activity, VideoPlayService.class).putExtra("msgwin", "HIDE"));// /////退后台隐藏文本框///////

				if (PAY_TYPE_ALIPAY.equals(payType)) {
					DataStat.count(activity, dataStatPrefix + "AliPayBtn");
					pay_(activity, goodsId, goodsType, payType, payResult, dataStatPrefix);
				} else if (PAY_TYPE_WXPAY.equals(payType)) {
					DataStat.count(activity, dataStatPrefix + "WxPayBtn");
					pay_(activity, goodsId, goodsType, payType, payResult, dataStatPrefix);
				} else if (PAY_TYPE_POINTPAY.equals(payType)) {
					DataStat.count(activity, dataStatPrefix + "PointBtn");
					// Points payment bypasses the server order and the alipay/wxpay flow entirely.
					PointsPay.getInstance().payPoint(activity, goodsId, goodsType, 0, payResult, dataStatPrefix, dataStatPrefix);
				}
			}
		});

	}

	/**
	 * The caller supplies payType instead of picking it in a dialog. Besides the prefix counters
	 * it records QuickCharge counters and passes "QuickCharge" on, so success is also counted
	 * under that name. Unlike pay_, it calls wxpay without the install check.
	 */
	public static void defpay(final Activity activity, final String goodsId, final String goodsType,
			final PayResult payResult, final String dataStatPrefix, final String payType) {
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.setShowText("正在处理,请稍候...");
		loadingDialog.show();
		new PayUtil().getPayInfo(goodsId, goodsType, payType, new InfoBack() {

			@Override
			public void onSuccess(PayOrderInfo orderInfo) {
				if (PAY_TYPE_ALIPAY.equals(payType)) {
					DataStat.count(activity, "QuickChargeAliPayBtn");
					DataStat.count(activity, dataStatPrefix + "AliPayBtn");
					alipay(activity, orderInfo, payResult, dataStatPrefix, "QuickCharge");
				} else if (PAY_TYPE_WXPAY.equals(payType)) {
					DataStat.count(activity, "QuickChargeWxPayBtn");
					DataStat.count(activity, dataStatPrefix + "WxPayBtn");
					wxpay(activity, orderInfo, payResult, dataStatPrefix, "QuickCharge");
				}
				// Dismissed right after alipay or wxpay return, which is as soon as they start
				// their work, not when the payment ends.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				payResult.onFailure("");
			}
		});

	}

	/**
	 * Fetches the order first, then dispatches by payType; a fetch failure dismisses the dialog
	 * and reports failure with an empty message.
	 */
	private static void pay_(final Activity activity, final String goodsId, final String goodsType, final String payType,
			final PayResult payResult, final String dataStatPrefix) {
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.setShowText("正在处理,请稍候...");
		loadingDialog.show();

		new PayUtil().getPayInfo(goodsId, goodsType, payType, new InfoBack() {

			@Override
			public void onSuccess(PayOrderInfo orderInfo) {
				if (PAY_TYPE_ALIPAY.equals(payType)) {
					alipay(activity, orderInfo, payResult, dataStatPrefix, "");
				} else if (PAY_TYPE_WXPAY.equals(payType)) {
					// If WeChat is not installed, only a toast is shown and payResult gets neither
					// callback.
					boolean isIns = PayIsInstalled.getInstance().getWxIsInstall(activity);
					if (isIns) {
						wxpay(activity, orderInfo, payResult, dataStatPrefix, "");
					} else {
						Toast.makeText(activity, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				} 
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				payResult.onFailure("");
			}
		});

	}

	/**
	 * The Handler is created on the calling thread, so that thread needs a Looper, and the
	 * callbacks run back on it. The worker posts what 1 with arg1 1 for success or 0 for failure.
	 * A non-empty chongzhitai adds a second success counter prefixed by it.
	 */
	public static void alipay(final Activity activity, final PayOrderInfo orderInfo, final PayResult payResult, final String dataStatPrefix,final String chongzhitai) {

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (1 == msg.arg1) {
						if (!StringUtil.isEmpty(chongzhitai)){
							DataStat.count(activity, chongzhitai + "AliPaySucc"); //////充值统计
						}
						DataStat.count(activity, dataStatPrefix + "AliPaySucc");
						payResult.onSuccess(orderInfo.getOutTradeNo(), ""); 
					} else {
						payResult.onFailure("");
						Log.e("alipay___________________", msg.toString());
					}
					break;
				}
			}
		};

		// 获取订单支付宝支付信息后

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(orderInfo.getPayInfo());
				L.d("PayResultTask  ", result);

				// Only a non-empty SDK result is reported to the server and handled below.
				if (!StringUtil.isEmpty(result)) {
					AlipayResult payResult = new AlipayResult(result);
					// Synchronous, so the server has the result before the polling below starts.
					SendPayResult.sendPayRes(orderInfo.getOutTradeNo(), "alipay", payResult.getResultStatus(), result);

					// Only status "9000" starts polling; any other status posts failure at once.
					if (payResult.getResultStatus().equals("9000")) {
						// 工作线程查询订单情况
						int i = 5;
						// At most five queries, 3 s apart: the post-decrement check runs the body
						// with i = 4, 3, 2, 1, 0.
						while (i-- > 0) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								L.e(TAG, "", e);
							}
							String resR = HttpUtil.queryOrder("alipay", orderInfo.getOutTradeNo(), null);
							L.d(TAG, "queryOrder:" + resR);
							if (StringUtil.isEmpty(resR)) {
								continue;
							} else {
								JSONObject jo = JSONUtil.toJSONObject(resR);
								// When i is above 1 this sets it to 1, so at most one more query
								// follows. For example, "0" on the first query (i = 4) gives i =
								// 1; the check 1 > 0 then leaves i = 0 for one last query.
								if ("0".equals(JSONUtil.getString(jo, "res"))) {  ////0支付信息未到账
									if (i > 1) {
										i = 1;
									}
								} else if ("1".equals(JSONUtil.getString(jo, "res"))) { ////1支付成功
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
									break;
								} else if ("2".equals(JSONUtil.getString(jo, "res")) && i == 1) { /////2 查询错误 
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
									break;
								}
							}
						}
					} else { 
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					}

				}
			}
		};

		// A separate thread is needed because PayTask.pay, Thread.sleep and the synchronous server
		// calls all block.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The Handler binds to the calling thread's Looper and treats msg.obj equal to "1" as success
	 * and anything else as failure. It is reached only through the Message stored in payDataMap.
	 */
	public static void wxpay(final Activity activity, final PayOrderInfo orderInfo, final PayResult payResult, final String dataStatPrefix,final String chongzhitai) {

		// 微信支付回调
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String res = (String) msg.obj;
				if ("1".equals(res)) {
					DataStat.count(activity, dataStatPrefix + "WxPaySucc");
					if (!StringUtil.isEmpty(chongzhitai))
					   DataStat.count(activity, chongzhitai + "WxPaySucc");
					payResult.onSuccess(orderInfo.getOutTradeNo(), "");
				} else {
					payResult.onFailure("");
				}
			}
		};

		String payInfo = orderInfo.getPayInfo();

		try {
			PayReq req = new PayReq();
			// payInfo must be a JSON object holding all seven keys below; any missing key throws
			// JSONException and reports "wxpay error".
			JSONObject json = new JSONObject(payInfo);
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");

			// pay回调
			PayData pd = new PayData();
			pd.setPrepayid(json.getString("prepayid"));
			pd.setTradeno(orderInfo.getOutTradeNo());
			pd.setMessage(handler.obtainMessage());
			// Stored before sendReq and keyed by prepay id, so the entry already exists when the
			// WeChat result comes back.
			payDataMap.put(pd.getPrepayid(), pd);

			IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
			// 将该app注册到微信
			api.registerApp(req.appId);
			// 调用微信支付
			boolean isPay = api.sendReq(req);
			L.d(TAG, "sendReq():" + isPay);
		} catch (JSONException e) {
			if (payResult != null) {
				payResult.onFailure("wxpay error");
			}
		}
	}

	/**
	 * Shared across calls with one pending entry per prepay id; a repeated id replaces the older
	 * entry.
	 */
	private static final Map<String, PayData> payDataMap = new HashMap<String, PayData>();

	public static PayData getPayData(String prepayid) {
		// Uses remove, not get, so each entry is handed out once and later lookups for that id
		// return null.
		return payDataMap.remove(prepayid);
	}

	public interface InfoBack {

		void onSuccess(PayOrderInfo orderInfo);

		void onFailure();
	}

	/**
	 * Unregisters the app from WeChat, undoing the registerApp call in wxpay.
	 */
	public static void destory(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.unregisterApp();
	}

	/**
	 * Posts goodsType, payType and goodsId (left out when null) as JSON, then builds a
	 * PayOrderInfo from outTradeNo and payInfo in the reply. alipay passes payInfo to PayTask as
	 * is, while wxpay parses it as JSON. A Volley error calls onFailure.
	 */
	public void getPayInfo(String goodsId, String goodsType, String paytype, final InfoBack cb) {

		try {
			JSONObject json = new JSONObject();
			json.put("goodsType", goodsType);
			json.put("payType", paytype);

			if(null != goodsId){
				json.put("goodsId", goodsId);
			}

			VolleyUtils.asyPostJoRequest("http://pay.example/chatPay/createOrderInfo.do", json.toString(), new VolleyCallBack() {

				@Override
				public void onResponse(String response) {
					if (!StringUtil.isEmpty(response)) {
						JSONObject json = JSONUtil.toJSONObject(response);
						PayOrderInfo orderInfo = new PayOrderInfo();
						orderInfo.setOutTradeNo(JSONUtil.getString(json, "outTradeNo"));
						orderInfo.setPayInfo(JSONUtil.getString(json, "payInfo"));
						cb.onSuccess(orderInfo);
					}
				}

				@Override
				public void onError(VolleyError error) {
					cb.onFailure();
				}
			});

		} catch (JSONException e) {
			if (cb != null) {
				cb.onFailure();
			}
		}
	}
}
