/*
 * Handles taps on app notifications, which arrive as the notification-click broadcast. For a push
 * it acknowledges the open to the push SDK and records a PUSH_OPENED stat. It then opens either
 * the start screen, when the app is closed, or the push's target through PushUtil. Type "4" also
 * starts VideoPlayService to download the update described in the push. For chat it opens the
 * start screen or the conversation list.
 */
package com.yd.paoba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.yd.paoba.StartActivity;
import com.yd.paoba.VideoApplication;
import com.yd.paoba.chat.activity.ConversationListActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.dom.Push;
import com.yd.paoba.dom.UpdateInfo;
import com.yd.paoba.util.PushUtil;

import java.util.LinkedHashMap;

public class VideoPlayReceiver extends BroadcastReceiver {
	private String TAG = "VideoPlayReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zennolia.paoba.NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
			String type = intent.getStringExtra("type");
			if ("push".equals(type)) {
				Parcelable parce = intent.getParcelableExtra("push");
				if (parce != null) {
					Push push = (Push) parce;
					PushManager.getInstance().sendFeedbackMessage(context,
							push.getTaskid(), push.getMessageid(), 90001);

					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("id", "" + push.getId());
					DataStat.send("PUSH_OPENED", map);

					// When the app is closed, the Push travels to StartActivity in the intent
					// instead of being routed here.
					if (VideoApplication.getApplication().isClosed()) {
						Intent notifyIntent = new Intent(context,
								StartActivity.class);
						notifyIntent.putExtra("type", type);
						notifyIntent.putExtra("push", push);
						// A receiver's context has no activity task, so starting an activity from
						// it needs FLAG_ACTIVITY_NEW_TASK.
						notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(notifyIntent);
					} else {
						PushUtil.startActivity(context, push);
					}
					if ("4".equals(push.getType())) {// 开始下载
						Toast.makeText(context, "开始下载最新应用",
								Toast.LENGTH_LONG).show();
						UpdateInfo info = new UpdateInfo();
						info.setDownUrl(push.getDownUrl());
						info.setPackageName(push.getPackageName());
						info.setVersionName(push.getVersionName());
						Intent i = new Intent(context, VideoPlayService.class);
						i.putExtra("updateInfo", info);
						i.putExtra("type", "DOWNLOAD");
						context.startService(i);
					}
				}
			} else if ("chat".equals(type)) {
				// The start screen is told only that the tap came from chat, while the
				// conversation list gets source "1".
				Intent notifyIntent;
				if (VideoApplication.getApplication().isClosed()) {
					notifyIntent = new Intent(context, StartActivity.class);
					notifyIntent.putExtra("type", type);
				} else {
					notifyIntent = new Intent(context,
							ConversationListActivity.class);
					notifyIntent.putExtra("source", "1");
				}
				notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(notifyIntent);
			}

		}
	}
}
