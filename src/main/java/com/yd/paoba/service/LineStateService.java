/*
 * Reports the user's online or offline state to the server from the "state" extra, which defaults
 * to offline, and reports offline when the service is destroyed. Calls run on one static worker
 * thread, so reports go out one at a time in the order they were queued.
 */
package com.yd.paoba.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线离线状态
 */
public class LineStateService extends Service {
	private static final ExecutorService ONLINE_THREAD_POOL = Executors
			.newFixedThreadPool(1);
	private String TAG = "LineStateService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			boolean onLine = intent.getBooleanExtra("state", false);
			lineState(onLine);
		}
		return START_NOT_STICKY;
	}

	private void lineState(final boolean online) {
		ONLINE_THREAD_POOL.execute(new Runnable() {
			public void run() {
				L.d(TAG, "line state:" + online);
				HttpUtil.lineState(online);
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		lineState(false);
		super.onDestroy();
	}

}
