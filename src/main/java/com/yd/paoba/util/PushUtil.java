/*
 * Starts the screen that matches a push's type and passes its item id as the "id" extra; other
 * types start nothing.
 */
package com.yd.paoba.util;

import android.content.Context;
import android.content.Intent;

import com.yd.paoba.FirstChargeActivity;
import com.yd.paoba.MainActivity;
import com.yd.paoba.dom.Push;

/**
	6 开启首页界面
	8 开启充值界面
 *
 */
public class PushUtil {

	public static void startActivity(Context ac, Push push) {
		Intent i = new Intent();
		i.putExtra("id", push.getItemId());
		if ("6".equals(push.getType())) {
			i.setClass(ac, MainActivity.class);
		} else if ("8".equals(push.getType())) {
			i.setClass(ac, FirstChargeActivity.class);
		} else {
			return;
		}
		// NEW_TASK lets a non-Activity context start the activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ac.startActivity(i);
	}

}
