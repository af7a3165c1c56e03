/*
 * Spends points on a goods item, or books a daren item, by posting JSON to a server on a
 * background thread and passing the result to a Handler that updates dialogs and calls PayResult.
 * payPoint turns the response into a message code: 1 success, 2 failure, -1 insufficient balance.
 * The -1 case shows a dialog whose recharge button posts -2 to open the recharge screen. Both
 * methods create their Handler on the calling thread's looper, so they must be called from a
 * thread that has one, normally the main thread. A lazily created singleton holds the wall that
 * openOfferWall delegates to.
 */
package com.yd.paoba.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yd.paoba.ChongzhiTaiActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.MDialog;
import com.yd.paoba.widget.PointPayDialog;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsPay {
	public static final String GOODS_TYPE_VIDEO = "video";
	public static final String GOODS_TYPE_DAREN = "daren";

	private IWall wall;
	
	private static PointsPay instance;
	
	public String TAG = "PointsPay";
	private String unit = "积分";

	private PointsPay() {
	}

	public static PointsPay getInstance() {
		if (instance == null) {
			instance = new PointsPay();
		}
		return instance;
	}
	
	public void openOfferWall(Context ctx) {
		wall.openOfferWall(ctx);
	}

	public void payPoint(final Context ctx, final String goodsId, final String goodsType,
			final int number, final PayResult payResult, final String dataStatPrefix, final String type) {
		// Counts the attempt under the caller's prefix; a success is counted separately as prefix
		// plus "PointPaySucc".
		DataStat.count(ctx, dataStatPrefix + "PointPay");
		final LoadingDialog dialog = new LoadingDialog(ctx);
		dialog.show();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					DataStat.count(ctx, dataStatPrefix + "PointPaySucc");
					dialog.dismiss();
					payResult.onSuccess("", "point");
					break;
				case 2:
					dialog.dismiss();
					payResult.onFailure("");
					break;
				case -1:
					dialog.dismiss();
					// Obtained now so the recharge button can later send it back to this Handler
					// with arg1 -2.
					final Message message0=obtainMessage();
					final MDialog mDialog=new MDialog(ctx);
					mDialog.setTitle("余额不足")
					.setMessage("\n哎呀，K币余额不足，先去充个值吧\n");
		       		mDialog.setPositiveButton("", new View.OnClickListener() {
		       			@Override
						public void onClick(View v) {
		       				mDialog.dismiss();
							
						}
					});
		       		mDialog.setNegativeButton("现在去充值",new View.OnClickListener() {
		       			@Override
		       			public void onClick(View v) {
		       				mDialog.dismiss();
		       				message0.arg1=-2;
		       				sendMessage(message0);
		       				LinkedHashMap<String, String> map0 = new LinkedHashMap<String, String>();
							map0.put("source", dataStatPrefix);
							DataStat.send("un_enough_charge_open", map0);
							// "".equals(null) is false, so a null type also sends the recharge
							// event.
							if (!"".equals(type)) {
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								map.put("source", type);
								DataStat.send("recharge", map);
							}
		       			}
		       		});
					mDialog.show();
					
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("source", dataStatPrefix);
					DataStat.send("un_enough_charge_dialog_show", map);
					break;
				case -2:
					dialog.dismiss();
					// The caller's prefix travels to the recharge screen as the "source" extra.
					Intent intent = new Intent(ctx, ChongzhiTaiActivity.class);
					intent.putExtra("source", dataStatPrefix);
					ctx.startActivity(intent);
					break;
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				// Failure is the default, so an empty response, a JSONException or any res other
				// than "0" or "1" all end as 2.
				msg.arg1 = 2;
				try {
					JSONObject req = new JSONObject();
					req.put("goodsId", goodsId);
					req.put("goodsType", goodsType);
					// number is sent only when positive; 0 or a negative value leaves it out of
					// the request.
					if (number > 0) {
						req.put("number", number);
					}
					String res = VolleyUtils.synPostJoRequest(
							"http://pay.app.example/point/consume.do", req.toString());
					L.d(TAG, "======consumePoint=====" + res);
					if (!StringUtil.isEmpty(res)) {
						JSONObject result = JSONUtil.toJSONObject(res);
						if ("0".equals(JSONUtil.getString(result, "res"))) {
							msg.arg1=-1;
							int needPoints=JSONUtil.getInt(result, "needPoint");
							int currentPoint=JSONUtil.getInt(result, "currentPoint");
							// E.g. needPoint 50 and currentPoint 30 give a text saying 30 held and
							// 20 still needed.
							msg.obj="您有"+currentPoint+unit+",还差"+(needPoints-currentPoint)+unit+"\n正跳至【免费】赚" +unit+"页...";
						} else if ("1".equals(JSONUtil.getString(result, "res"))) {
							msg.arg1 = 1;
							// Refreshes the cached user data after points are spent.
							UserData.getInstance().freshUserData();
						}
					} else {
						msg.arg1 = 2;
					}
				} catch (JSONException e) {
					msg.arg1 = 2;
				}
				// Sent from the worker thread; the switch then runs on the Handler's looper
				// thread.
				msg.sendToTarget();
			};
		}.start();
	}

	public void freeDaRenOrder(final Context ctx, final String goodsId,
			final String goodsType, final PayResult payResult,
			final String dataStatPrefix) {
		final PointPayDialog dialog = new PointPayDialog(ctx);
		dialog.show();

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					dialog.setTips("订阅成功");
					dialog.dismiss();
					payResult.onSuccess("", "point");
					break;
				// On failure the dialog stays open, showing the failure tip.
				case 0:
					dialog.setTips("订阅失败");
					payResult.onFailure("");
					break;
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// An obtained Message starts with arg1 0, so an empty response or a res other than
				// 1 takes the failure branch.
				Message msg = handler.obtainMessage();
				JSONObject req = new JSONObject();
				try {
					req.put("goodsId", goodsId);
					req.put("goodsType", goodsType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String res = VolleyUtils.synPostJoRequest(
						"http://user.app.example/user/bookDaren.do", req.toString());
				if (!StringUtil.isEmpty(res)) {
					JSONObject result = JSONUtil.toJSONObject(res);
					if(JSONUtil.getInt(result, "res")==0) {
						msg.arg1 = 0;
					} else if (1 == JSONUtil.getInt(result, "res")) {
						msg.arg1=1;
					}
				}
				msg.sendToTarget();
			}
		}.start();

	}

}
