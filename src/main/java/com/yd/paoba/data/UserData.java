/*
 * Keeps the session of the logged-in user in one shared instance: userId and loginId in memory and
 * in the "userData" preferences, plus the User record loaded from the server. validLogin restores
 * the ids from preferences and asks the server whether they still hold; startLogin runs a
 * third-party OAuth flow through the Umeng social SDK, then thirdLogin asks the server whether the
 * account is new. For a known account updateUser, updateloginData, rongConnect and freshUserData
 * run in that order on a worker thread, since later steps read the ids the earlier ones set.
 * Failures of the third-party login reach the caller only through onLoginFail, and not at all with
 * a null listener.
 */
package com.yd.paoba.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yd.paoba.RegisterActivity;
import com.yd.paoba.StartActivity;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.dom.User;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The logged-in user: its ids (kept in the preferences "userData"), its data and the login.
 */
public class UserData {
	private static final String TAG = "UserData";
	private static UserData instance;
	private User userData = new User();
	/**
	 * Empty rather than null until a login sets it, so isLogin is false from the start.
	 */
	private String userId = "";
	private String loginId = "";
	/**
	 * One controller serves every login; startLogin uses it for both the OAuth step and the
	 * profile fetch.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginFail();
	}

	public static UserData getInstance() {
		if (instance == null) {
			instance = new UserData();
		}
		return instance;
	}

	public User getUserData() {
		return userData;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginId() {
		return loginId;
	}

	/**
	 * True only when both ids are non-empty as StringUtil.isEmpty judges; it does not ask the
	 * server, which validLogin does.
	 */
	public boolean isLogin() {
		return !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(loginId);
	}

	public UMSocialService getmController() {
		return mController;
	}

	/**
	 * Checks the saved login with the server (blocking). When it holds, the chat connects and the
	 * user data is loaded.
	 */
	public boolean validLogin(Context context) {
		// The ids are reread from preferences on each call, replacing any values set only in
		// memory.
		SharedPreferences sp = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		loginId = sp.getString("loginId", "");
		if (!isLogin()) {
			return false;
		}
		JSONObject json = JSONUtil.toJSONObject(HttpUtil.userIsLogin());
		L.d(TAG, "====validLogin====" + json);
		// Any answer other than res "1" clears loginId in memory only; the preferences keep it, so
		// the next call checks it again.
		if (!"1".equals(JSONUtil.getString(json, "res"))) {
			loginId = "";
			return false;
		}
		// The chat connects before the user data loads; the token comes from the data object of
		// the same answer.
		rongConnect(JSONUtil.getString(JSONUtil.getJSONObject(json, "data"), "token"));
		freshUserData();
		return true;
	}

	/** Takes the ids and the user from a login answer's data. */
	public void updateUser(JSONObject json) {
		// Sets the fields before the User is built so both carry the same ids; thirdLogin then
		// reads these fields to save them.
		userId = JSONUtil.getString(json, "userId");
		loginId = JSONUtil.getString(json, "loginId");
		User user = HttpUtil.parseloadUser(json.toString());
		user.setUserId(userId);
		user.setLoginId(loginId);
		userData = user;
	}

	public void updateloginData(Context context, String userId, String loginId) {
		this.userId = userId;
		this.loginId = loginId;
		// commit writes synchronously, so the ids are stored when this returns.
		context.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("userId", userId)
				.putString("loginId", loginId).commit();
	}

	/** Reloads the user from the server (blocking). */
	public void freshUserData() {
		JSONObject json = JSONUtil.toJSONObject(VolleyUtils.synGetStrRequest("http://user.app.example/user/userInfo.do"));
		// On any res other than "1" the current userData is kept unchanged.
		if ("1".equals(JSONUtil.getString(json, "res"))) {
			User user = HttpUtil.parseloadUser(JSONUtil.getString(json, "data"));
			// The parsed user takes the ids from this instance, so userId and loginId must be set
			// before this method runs.
			user.setUserId(userId);
			user.setLoginId(loginId);
			userData = user;
		}
	}

	/** An empty token makes the chat client ask the server for one. */
	public void rongConnect(String token) {
		ChatClient.getInstance().connect(token);
	}

	/**
	 * Login through WX, QQ or WB (Weibo). A new user goes on to RegisterActivity; a known one is
	 * logged in and the listener told, or without a listener the start screen runs again on the
	 * saved login.
	 */
	public void startLogin(final Activity activity, final String loginType, final LoginListener listener) {
		// Any loginType other than "WX" or "QQ", such as "WB", falls through to SINA.
		SHARE_MEDIA media = SHARE_MEDIA.SINA;
		if ("WX".equals(loginType)) {
			new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET").addToSocialSDK();
			media = SHARE_MEDIA.WEIXIN;
		} else if ("QQ".equals(loginType)) {
			media = SHARE_MEDIA.QQ;
		}
		mController.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				loginFail(listener);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				loginFail(listener);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				final String uid = value.getString("uid");
				if (StringUtil.isEmpty(uid)) {
					loginFail(listener);
					return;
				}
				mController.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Any status but 200, or no info map, ends the login as failed.
						if (status != 200 || info == null) {
							loginFail(listener);
							return;
						}
						JSONObject json = new JSONObject(info);
						thirdLogin(activity, loginType, uid, JSONUtil.getString(json, "nickname"),
								JSONUtil.getString(json, "profile_image_url"), listener);
					}
				});
			}
		});
	}

	private void thirdLogin(final Activity activity, final String loginType, final String uid, final String userName,
			final String userIcon, final LoginListener listener) {
		JSONObject jo = new JSONObject();
		JSONUtil.put(jo, "userId", uid);
		JSONUtil.put(jo, "type", loginType);
		VolleyUtils.asyPostJoRequest("http://user.app.example/user/isNewUserPb_v1.do", jo.toString(), new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				L.d(TAG, "====thirdLogin====" + resp);
				JSONObject json = JSONUtil.toJSONObject(resp);
				final JSONObject data = JSONUtil.getJSONObject(json, "data");
				// Only res "1" goes on; then isNew "Y" opens registration with the platform name,
				// icon, uid and type, and any other value counts as an existing account.
				if (!"1".equals(JSONUtil.getString(json, "res"))) {
					loginFail(listener);
				} else if ("Y".equals(JSONUtil.getString(data, "isNew"))) {
					Intent intent = new Intent(activity, RegisterActivity.class);
					intent.putExtra("userName", userName);
					intent.putExtra("userIcon", userIcon);
					intent.putExtra("userId", uid);
					intent.putExtra("loginType", loginType);
					// No listener callback here: RegisterActivity takes over and the listener
					// hears neither success nor failure.
					activity.startActivity(intent);
				} else {
					// Runs off the UI thread because freshUserData makes a blocking request.
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							updateUser(data);
							// Passes the fields updateUser just set, so this call must stay after
							// it.
							updateloginData(activity, userId, loginId);
							rongConnect(JSONUtil.getString(data, "token"));
							freshUserData();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										listener.onLoginSuccess();
									} else {
										// NEW_TASK with CLEAR_TASK drops the current back stack
										// and starts StartActivity as the root of a new task.
										activity.startActivity(new Intent(activity, StartActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
									}
								}
							});
						}
					});
				}
			}

			@Override
			public void onError(VolleyError error) {
				loginFail(listener);
			}
		});
	}

	private void loginFail(LoginListener listener) {
		if (listener != null) {
			listener.onLoginFail();
		}
	}
}
