// Stand-in for the social sign-in SDK's service: authorisation completes with a local identity per platform (kept id, nickname).
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

	private final Config config = new Config();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Config getConfig() {
		return config;
	}

	/** Completes (later, on the main thread) with the "uid" of this device's identity on the platform. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		value.putString("uid", uid(context, platform));
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	/** Completes with status 200 and the identity's "uid", "nickname" and "screen_name" (no icon). */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		String uid = uid(context, platform);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("nickname", platform.name().toLowerCase() + "_" + uid.substring(uid.length() - 6));
		info.put("screen_name", info.get("nickname"));
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}

	private static String uid(Context context, SHARE_MEDIA platform) {
		SharedPreferences sp = context.getSharedPreferences("umeng_socialize_stub", Context.MODE_PRIVATE);
		String uid = sp.getString(platform.name(), null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(platform.name(), uid).commit();
		}
		return uid;
	}

	public static class Config {

		private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

		public void setSsoHandler(UMSsoHandler h) {
			ssoHandlers.put(h.getRequestCode(), h);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return ssoHandlers.get(requestCode);
		}
	}
}
