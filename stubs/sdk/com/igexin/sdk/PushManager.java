// Stand-in for the Getui push SDK: gives this device a client id and hands it to the app's push receiver; no push server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/** Delivers the client id (action 10002) to the receiver of com.igexin.sdk.action.<package>, as the SDK does. */
	public void initialize(Context context) {
		context.sendBroadcast(new Intent("com.igexin.sdk.action." + context.getPackageName())
				.setPackage(context.getPackageName()).putExtra("action", 10002)
				.putExtra("clientid", getClientid(context)));
	}

	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", cid).commit();
		}
		return cid;
	}

	public boolean bindAlias(Context context, String alias) {
		context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		return true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d("PushManager", "feedback " + taskid + "/" + messageid + ": " + actionid);
		return true;
	}
}
