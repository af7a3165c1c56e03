// Stand-in for the Umeng push SDK's message handler (no push server, so nothing calls it).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithNotificationMessage(Context context, UMessage msg) {
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
