/* Stand-in for the vendor community SDK: users, profiles and feeds are kept by the community server (the stand-in server), reached over HTTP; answers come back on the main thread. */
package com.umeng.comm.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.push.Pushable;
import com.umeng.comm.core.sdkmanager.PushSDKManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CommunitySDK {

	private static final String TAG = "CommunitySDK";
	/**
	 * The real community SDK talks to Umeng's own servers; in this stub every call goes to this
	 * one fixed URL.
	 */
	static final String SERVER = "http://community.stub.example/community/";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The session the server gave at login; profile and portrait changes need it. */
	private volatile String mToken;

	public CommConfig getConfig() {
		return CommConfig.getConfig();
	}

	public void loginToUmengServer(final Context context, final CommUser user, final LoginListener listener) {
		listener.onStart();
		new Thread(() -> {
			JSONObject res = request("POST", "login", "application/json", toJson(user).toString().getBytes());
			final int code = res.optInt("errCode", -1);
			if (code == 0) {
				mToken = res.optString("token");
			}
			mHandler.post(() -> {
				if (code == 0) {
					getConfig().loginedUser = user;
					Pushable push = PushSDKManager.getInstance().getCurrentSDK();
					if (push != null && !push.isEnabled()) {
						push.enable(context);
					}
				}
				listener.onComplete(code, user);
			});
		}).start();
	}

	public void updateUserProfile(final CommUser user, final FetchListener<ProfileResponse> listener) {
		start(listener);
		new Thread(() -> deliver(listener, profile(request("POST", "profile", "application/json", toJson(user).toString().getBytes())))).start();
	}

	public void updateUserProtrait(final Bitmap bitmap, final FetchListener<PortraitUploadResponse> listener) {
		start(listener);
		new Thread(() -> {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			JSONObject res = request("POST", "portrait", "image/png", png.toByteArray());
			final PortraitUploadResponse response = new PortraitUploadResponse();
			response.errCode = res.optInt("errCode", -1);
			response.result = res.optString("iconUrl", null);
			if (response.errCode == 0) {
				mHandler.post(() -> getConfig().loginedUser.iconUrl = response.result);
			}
			deliver(listener, response);
		}).start();
	}

	public void fetchUserProfile(final String uid, final String source, final FetchListener<ProfileResponse> listener) {
		start(listener);
		new Thread(() -> deliver(listener, profile(request("GET", "profile?uid=" + encode(uid) + "&source=" + encode(source), null, null)))).start();
	}

	public void fetchUserTimeLine(final String uid, final FetchListener<FeedsResponse> listener) {
		start(listener);
		new Thread(() -> {
			JSONObject res = request("GET", "timeline?uid=" + encode(uid), null, null);
			FeedsResponse response = new FeedsResponse();
			response.errCode = res.optInt("errCode", -1);
			JSONArray feeds = res.optJSONArray("feeds");
			for (int i = 0; feeds != null && i < feeds.length(); i++) {
				FeedItem feed = new FeedItem();
				feed.id = feeds.optJSONObject(i).optString("id");
				feed.text = feeds.optJSONObject(i).optString("text");
				response.result.add(feed);
			}
			deliver(listener, response);
		}).start();
	}

	/** Used by the report dialog. */
	public void reportUser(final String uid) {
		new Thread(() -> request("POST", "report?uid=" + encode(uid), null, new byte[0])).start();
	}

	private static ProfileResponse profile(JSONObject res) {
		ProfileResponse response = new ProfileResponse();
		response.errCode = res.optInt("errCode", -1);
		JSONObject u = res.optJSONObject("user");
		if (u != null) {
			CommUser user = new CommUser();
			user.id = u.optString("id");
			user.name = u.optString("name", null);
			user.iconUrl = u.optString("iconUrl", null);
			user.source = Source.valueOf(u.optString("source", Source.SELF_ACCOUNT.name()));
			user.gender = CommUser.Gender.valueOf(u.optString("gender", CommUser.Gender.MALE.name()));
			response.result = user;
		}
		return response;
	}

	private static JSONObject toJson(CommUser user) {
		JSONObject o = new JSONObject();
		try {
			o.put("id", user.id).put("name", user.name).put("iconUrl", user.iconUrl);
			o.put("source", user.source == null ? null : user.source.name());
			o.put("gender", user.gender == null ? null : user.gender.name());
		} catch (Exception e) {
			Log.e(TAG, "user to json", e);
		}
		return o;
	}

	private static void start(FetchListener<?> listener) {
		if (listener != null) {
			listener.onStart();
		}
	}

	private <T> void deliver(final FetchListener<T> listener, final T response) {
		if (listener != null) {
			mHandler.post(() -> listener.onComplete(response));
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** One call to the community server; an empty object when it can't be reached. */
	private JSONObject request(String method, String path, String type, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (mToken != null) {
				conn.setRequestProperty("token", mToken);
			}
			if (body != null) {
				conn.setDoOutput(true);
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				text.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "community server " + path, e);
			return new JSONObject();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
