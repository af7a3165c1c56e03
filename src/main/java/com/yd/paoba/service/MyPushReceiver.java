/*
 * Handles push SDK broadcasts, dispatching on the bundle's "action" code. For a payload message it
 * acknowledges receipt and parses the JSON into a Push. It then posts a notification whose tap
 * broadcasts the notification-click action with the Push attached, and records a PUSH_RECEIVED
 * stat. For the two client-id codes it uploads the id to the server on a worker thread.
 */
package com.yd.paoba.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.Push;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.zennolia.paoba.R;

import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver {
	private String TAG = "MyPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		L.d(TAG, intent.getAction());
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset.
				String data = new String(payload);
				L.d(TAG, data.toString());

				if (!StringUtil.isEmpty(data)) {
					String taskid = bundle.getString("taskid");
					String messageid = bundle.getString("messageid");
					// smartPush第三方回执调用接口
					PushManager.getInstance().sendFeedbackMessage(context,
							taskid, messageid, 90002);

					Push push = new Push();
					push.setTaskid(taskid);
					push.setMessageid(messageid);
					JSONObject jObj = JSONUtil.toJSONObject(data);
					push.setId(JSONUtil.getInt(jObj, "id"));
					push.setTitle(JSONUtil.getString(jObj, "title"));
					push.setText(JSONUtil.getString(jObj, "text"));
					push.setType(JSONUtil.getString(jObj, "type"));
					push.setItemId(JSONUtil.getInt(jObj, "itemId"));
					push.setClear(JSONUtil.getString(jObj, "clear"));

					push.setPackageName(JSONUtil.getString(jObj, "packageName"));
					push.setVersionName(JSONUtil.getString(jObj, "versionName"));
					push.setDownUrl(JSONUtil.getString(jObj, "downUrl"));// 下载地址

					push.setPrice(JSONUtil.getInt(jObj, "price"));

					Intent notifyIntent = new Intent(
							"com.zennolia.paoba.NOTIFICATION_CLICK_ACTION");
					notifyIntent.putExtra("type", "push");
					notifyIntent.putExtra("push", push);
					// A random request code gives each notification its own PendingIntent, so
					// FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras
					// unless two codes collide.
					PendingIntent contentIntent = PendingIntent
							.getBroadcast(context, new Random().nextInt(1000),
									notifyIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							context);
					mBuilder.setContentTitle(push.getTitle())
							.setContentText(push.getText())
							.setTicker(push.getText())
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true).setOngoing(false)
							.setDefaults(Notification.DEFAULT_ALL)
							.setSmallIcon(R.drawable.ic_notify)
							.setContentIntent(contentIntent);
					Notification notify = mBuilder.build();

					// A "clear" value of "0" stops the user from swiping the notification away;
					// any other value leaves it clearable.
					if ("0".equals(push.getClear())) {
						notify.flags |= Notification.FLAG_NO_CLEAR;
					}

					NotificationManager nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// A random id from 0 to 9999 shows each push as its own notification instead
					// of replacing the previous one.
					int nId = new Random().nextInt(10000);
					nm.notify(nId, notify);

					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					// The stat reads id from the JSON as a string, separately from the int stored
					// on the Push.
					map.put("id", JSONUtil.getString(jObj, "id"));
					DataStat.send("PUSH_RECEIVED", map);
				}
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			final String cid = bundle.getString("clientid");
			// The network upload is kept out of onReceive, which runs on the main thread.
			ThreadUtil.execute(new Runnable() {
				public void run() {
					// 上传cid到服务器
					HttpUtil.pushCollect(cid);
				}
			});

			L.d(TAG, "Got ClientID:" + cid);
			break;
		case 10008:
			// Here the id is read from the push manager instead of the bundle, and it is uploaded
			// only when non-empty.
			final String cid1 = PushManager.getInstance().getClientid(context);
			if (!StringUtil.isEmpty(cid1)) {
				ThreadUtil.execute(new Runnable() {
					public void run() {
						// 上传cid到服务器
						HttpUtil.pushCollect(cid1);
					}
				});
				L.d(TAG, "Got ClientID:" + cid1);
			}

			break;
		default:
			break;
		}
	}
}
