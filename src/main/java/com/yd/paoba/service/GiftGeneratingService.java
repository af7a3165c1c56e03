/*
 * Schedules gift generation on a repeating cycle of 60, 180 and 300 seconds and reports when the
 * next gift is due. createGift computes nextTimeMillis, replaces the one-shot timer task for that
 * moment and, the first time only, starts a once-per-second tick; both timer tasks only post to
 * the main-thread handler. On each tick the handler publishes the due time to EventBus. When a
 * gift is due it broadcasts the gift action and calls createGift again, so each gift schedules the
 * next. A "start" command restarts the cycle, and onDestroy cancels the shared Timer.
 */
package com.yd.paoba.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class GiftGeneratingService extends Service {
	private String TAG = "GiftGeneratingService";
	private int index = 0;
	/**
	 * Delays in seconds, taken in order by index and repeated.
	 */
	private int[] createTime = { 60, 180, 300 };
	private Long nextTimeMillis;
	private final Timer timer = new Timer();
	private TimerTask giftTask, tickTask;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				EventBus.getDefault().post(nextTimeMillis);
			}
			if (msg.what == 2) {
				// 发送广播
				sendBroadcast(new Intent("com.zennolia.videoPlay.GIFT_GENERATING_ACTION"));
				createGift();
			}
		}
	};

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		String type = intent.getStringExtra("type");
		Log.d("GiftService", "type:" + type);
		if ("start".equals(type)) {
			index = 0;
			createGift();
		}
		return START_NOT_STICKY;
	}

	private void createGift() {
		if (index < createTime.length) {
			nextTimeMillis = System.currentTimeMillis() + createTime[index]
					* 1000;
		} else {
			nextTimeMillis = System.currentTimeMillis()
					+ createTime[createTime.length - 1] * 1000;
		}
		// 判断生成周期的修改
		User user = UserData.getInstance().getUserData();
		// Only the remaining delay is scaled, by 2 minus the increase; an increase of 2 gives a
		// factor of 0, so the gift is due at once.
		if (user != null && user.getCreateGiftIncrease() > 1) {
			// 只缩放剩余的周期，而不是整个时间戳
			long now = System.currentTimeMillis();
			nextTimeMillis = now + (long) ((nextTimeMillis - now) * (2 - user
					.getCreateGiftIncrease()));
		}
		// 生成礼物的消息
		if (giftTask != null) {
			giftTask.cancel();
		}
		giftTask = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(2);
			}
		};
		timer.schedule(giftTask, Math.max(0, nextTimeMillis - System.currentTimeMillis()));
		// 通知主线程 刷新界面
		if (tickTask == null) {
			tickTask = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(tickTask, 0, 1000);
		}

		// Index runs 0, 1, 2 and then wraps back to 0.
		if (index == createTime.length - 1) {
			index = 0;
		} else {
			index++;
		}

	}

	public void onEventMainThread(Long nextTimeMillis) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
