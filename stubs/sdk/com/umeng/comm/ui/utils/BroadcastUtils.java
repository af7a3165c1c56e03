/* Stand-in for the vendor community UI's in-app feed broadcasts (a FeedItem under "feed", its change under "type"). */
package com.umeng.comm.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.comm.core.beans.FeedItem;

public final class BroadcastUtils {

	public static final String ACTION_FEED = "com.umeng.comm.action.FEED";

	public static void registerFeedBroadcast(Context context, DefalutReceiver receiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_FEED));
	}

	public static void unRegisterBroadcast(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static abstract class DefalutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_FEED.equals(intent.getAction())) {
				onReceiveFeed(intent);
			}
		}

		public abstract void onReceiveFeed(Intent intent);

		protected FeedItem getFeed(Intent intent) {
			return intent.getParcelableExtra("feed");
		}

		protected String getType(Intent intent) {
			return intent.getStringExtra("type");
		}
	}
}
