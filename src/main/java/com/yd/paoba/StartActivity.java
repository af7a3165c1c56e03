/*
 * Launch screen that checks whether a stored login is still valid, then either moves on to the
 * main screen or offers a gender choice and third-party login. onCreate finishes at once unless
 * this activity is the task root. Otherwise it creates the app's directories, shows a loading
 * dialog and checks the saved login on a worker thread. A valid login and a successful male quick
 * start both post LOGIN_CONNECT_SUCESS to handler, which signs the user into the community SDK
 * when needed and then calls loginSucess. loginSucess opens MainActivity with the incoming extras,
 * finishes this screen and starts the background loads.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.pay.SubscriberCart;
import com.yd.paoba.service.GiftGeneratingService;
import com.yd.paoba.util.AnimationUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.LocationFactory;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.ChangeGenderDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

public class StartActivity extends Activity implements OnClickListener {

	private String TAG = StartActivity.this.getClass().getSimpleName();
	private LinearLayout findBoyGirlll;
	private LinearLayout startLoginll;
	private ImageView startGuide;
	private TextView findBoyTv;
	private TextView findGirlTv;
	private LoadingDialog loadingDialog;
	private ImageView startWxloginIv;
	private ImageView startQQloginIv;
	private ImageView startSinaloginIv;
	private UMSocialService getmController;
	/**
	 * Set only by the "WB" button; onActivityResult checks it before routing results to the SSO
	 * handler.
	 */
	private String loginType;
	/**
	 * Holds the opposite of the tapped button: find_boy_tv stores FAMALE and find_girl_tv stores
	 * MALE, and maleStart sends MALE as the user's sex.
	 */
	private String gender;
	private final String MALE = "m";
	private final String FAMALE = "f";
	/**
	 * Message code posted to handler from worker threads once a login has been established.
	 */
	private final int LOGIN_CONNECT_SUCESS = 999;

	/**
	 * EventBus callback on the main thread; only the exact string "finish" closes the screen, and
	 * any other string is ignored.
	 */
	public void onEventMainThread(String action) {
		if ("finish".equals(action) && !isFinishing()) {
			this.finish();
		}
	}
	
	/**
	 * Forwards the launch intent's "type" and "push" extras to MainActivity, then finishes this
	 * screen. The calls after finish still run, because finish only schedules destruction; they
	 * use the application context wherever one is needed.
	 */
	private void loginSucess() {
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		String type = getIntent().getStringExtra("type");
		if (!StringUtil.isEmpty(type)) {
			intent.putExtra("type", type);
		}
		Parcelable parce = getIntent().getParcelableExtra("push");
		if (parce != null) {
			intent.putExtra("push", parce);
		}
		startActivity(intent);
		loadingDialog.dismiss();
		if (!isFinishing()) {
			StartActivity.this.finish();
		}
		
		startService(new Intent(this, GiftGeneratingService.class).putExtra("type", "start"));
		
		// Binds the push alias to the current user id, so it relies on UserData already holding
		// the logged-in user.
		PushManager.getInstance().bindAlias(getApplicationContext(), UserData.getInstance().getUserId());
		GiftCart.getInstance().loadGift();
		SystemData.getInstance().loadSystemData();
		DarenCart.getInstance().loadBoughtFromServer();
		
		DarenCart.getInstance().loadBoughtIMGFromServer();
		SubscriberCart.getInstance().loadSubscriber();
		MessageCart.getInstance().loadBuyConversation(getApplicationContext());
		LocationFactory.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-root instance closes immediately, and none of the setup below runs for it.
		if (!isTaskRoot()) {
			finish();
		} else {
			setContentView(R.layout.activity_start);
			initView();
			EventBus.getDefault().register(this);
			initApplication();
			MobclickAgent.updateOnlineConfig(this);

			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			final CommunitySDK sdk = CommunityFactory.getCommSDK(this);
			// Lifts the community SDK's user-name content and length rules before any user is
			// signed in to it.
			sdk.getConfig().mRule =  CommUser.USERNAME_RULE.NO_RESTRICT;
			sdk.getConfig().mUserNameLenRule =  CommUser.USERNAME_LEN_RULE.NO_RESTRICT;
			
			// validLogin runs off the UI thread. Success hands off to handler, while failure
			// dismisses the dialog and animates in the gender-choice panel.
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					final boolean islogin = UserData.getInstance().validLogin(StartActivity.this);
					if (islogin) {
						handler.sendEmptyMessage(LOGIN_CONNECT_SUCESS);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								AnimationUtil.showAn(findBoyGirlll, new AnimationListenerAdapter());
							}
						});
					}
				}
			});
			
		}
	}

	/**
	 * Created during construction on the main thread, so its messages are handled there even when
	 * sent from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_CONNECT_SUCESS:
				if (UserData.getInstance().isLogin()) {
					// Skips the community sign-in when the SDK already has a logged-in user.
					// Otherwise it builds a CommUser from the app's own user record, female only
					// for gender "f" and male for anything else, and calls loginSucess on
					// completion whatever status code arrives.
					if (!CommonUtils.isLogin(StartActivity.this)) {
						User user = UserData.getInstance().getUserData();
						CommunitySDK sdk = CommunityFactory.getCommSDK(StartActivity.this);
						final CommUser loginedUser = new CommUser();
						Bundle bundle = new Bundle();
						bundle.putString("userId", user.getUserId());
						loginedUser.extraData = bundle;
						loginedUser.id = user.getUserId();
						loginedUser.name = user.getNickName();
						loginedUser.source = Source.SELF_ACCOUNT;
						loginedUser.iconUrl = user.getHeadImg();
						if ("f".equals(user.getGender())) {
							loginedUser.gender = CommUser.Gender.FEMALE;
						} else {
							loginedUser.gender = CommUser.Gender.MALE;
						}
						 sdk.loginToUmengServer(StartActivity.this, loginedUser, new LoginListener() {
							
							@Override
							public void onStart() {
								L.d(TAG, "===onStart==loginToUmengServer====");
							}
							
							@Override
							public void onComplete(int arg0, CommUser arg1) {
								L.d(TAG, "===onComplete==loginToUmengServer===="+arg0);
								loginSucess();
							}
						});
					} else {
						loginSucess();
					}
				} else {
					// UserData reports no login despite the message, so the failure toast shows
					// and the screen falls back to the gender-choice panel.
					Toast.makeText(StartActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
					AnimationUtil.showAn(findBoyGirlll, new AnimationListenerAdapter());
				}
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		findBoyGirlll = (LinearLayout) findViewById(R.id.start_find_boy_girl_ll);
		startLoginll = (LinearLayout) findViewById(R.id.start_login_ll);
		startGuide = (ImageView) findViewById(R.id.start_guide);

		startWxloginIv = (ImageView) findViewById(R.id.start_wxlogin_iv);
		startQQloginIv = (ImageView) findViewById(R.id.start_QQlogin_iv);
		startSinaloginIv = (ImageView) findViewById(R.id.start_sinalogin_iv);
		findBoyTv = (TextView) findViewById(R.id.find_boy_tv);
		findGirlTv = (TextView) findViewById(R.id.find_girl_tv);

		startWxloginIv.setOnClickListener(this);
		findBoyTv.setOnClickListener(this);
		findGirlTv.setOnClickListener(this);
		startQQloginIv.setOnClickListener(this);
		startSinaloginIv.setOnClickListener(this);
	}

	/**
	 * Creates each working directory if it is missing, then calls HttpUtil.appStart.
	 */
	private void initApplication() {
		File dir = new File(VideoPlay.IMAGE_CACHE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		dir = new File(VideoPlay.UPDATE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		
		dir = new File(VideoPlay.DOWNLOAD_VIDEO_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		dir = new File(VideoPlay.DOWNLOAD_APP_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		
		dir = new File(VideoPlay.RECORD_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		dir = new File(VideoPlay.CAMERA_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		HttpUtil.appStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The "WX" and "QQ" buttons go straight to UserData.startLogin. The "WB" button first records
	 * loginType and installs a SinaSsoHandler on the shared social controller, so that
	 * onActivityResult can pass the SSO result back.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_wxlogin_iv:
			UserData.getInstance().startLogin(this, "WX", null);
			break;

		case R.id.start_QQlogin_iv:
			UserData.getInstance().startLogin(this, "QQ", null);
			break;

		case R.id.start_sinalogin_iv:
			loginType = "WB";
			getmController = UserData.getInstance().getmController();
			getmController.getConfig().setSsoHandler(new SinaSsoHandler());
			UserData.getInstance().startLogin(this, "WB", null);
			break;

		case R.id.find_boy_tv:
			gender = FAMALE;
			showChangeGenderDialog();
			break;

		case R.id.find_girl_tv:
			gender = MALE;
			showChangeGenderDialog();
			break;
		}
	}
	
	/**
	 * Confirming hides the choice panel. MALE signs in at once through maleStart, while FAMALE
	 * reveals the third-party login buttons and the guide image. Cancelling only closes the dialog
	 * and leaves gender as set.
	 */
	public void showChangeGenderDialog() {
		final ChangeGenderDialog changeGenderDialog = new ChangeGenderDialog(this);
		changeGenderDialog.setConfirmButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findBoyGirlll.setVisibility(View.GONE);
				AnimationUtil.missAn(findBoyGirlll);
				if (MALE.equals(gender)) {
					maleStart();
				} else {
					startLoginll.setVisibility(View.VISIBLE);
					startGuide.setImageResource(R.drawable.startactivity_guide);
				}
				changeGenderDialog.dismiss();
			}
		}).setModifyButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeGenderDialog.dismiss();
			}
		}).show();
	}
	
	private void maleStart() {//男性用户登录系统
		loadingDialog.show();
		JSONObject jsonObject = new JSONObject();
		
		// The location may still be null, since LocationFactory.init is only called from
		// loginSucess; in that case the request carries no location object.
		BDLocation location = LocationFactory.getInstance().getLocation();
		try {
			if (location != null) {
				JSONObject locationJo = new JSONObject();
				locationJo.put("latitude", location.getLatitude());
				locationJo.put("longitude", location.getLongitude()); 
				locationJo.put("city", location.getCity());  
				jsonObject.put("location", locationJo);
			}
			jsonObject.put("sex", MALE);
		} catch (JSONException e) {
			L.e(TAG, "", e);
		}
		// Posts {"location":{latitude,longitude,city},"sex":"m"} and treats only res "1" as
		// success. Any other response or a network error dismisses the dialog and shows a
		// load-failure toast.
		VolleyUtils.asyPostJoRequest("http://user.app.example/user/loginPb_v1.do", jsonObject.toString(),new VolleyCallBack(){

			@Override
			public void onResponse(String resp) {
				L.d(TAG, "====maleStart====="+resp);
				final UserData user = UserData.getInstance();
				final JSONObject jsonObject = JSONUtil.toJSONObject(resp);
				if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							// updateUser runs first because updateloginData reads the user and
							// login ids back from UserData. The message to handler comes last,
							// after the token connection and the refresh have run.
							JSONObject userJO = JSONUtil.toJSONObject(JSONUtil.getString(jsonObject, "data"));
							user.updateUser(userJO);

							user.updateloginData(StartActivity.this, user.getUserId(), user.getLoginId());
							user.rongConnect(JSONUtil.getString(userJO, "token"));
							user.freshUserData();
							handler.sendEmptyMessage(LOGIN_CONNECT_SUCESS);
						}
					});
				} else {
					loadingDialog.dismiss();
					Toast.makeText(StartActivity.this, "内容加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				loadingDialog.dismiss();
				Toast.makeText(StartActivity.this, "内容加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Only a "WB" login forwards results. The SSO handler is looked up by request code, and
	 * nothing is forwarded when none matches.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ("WB".equals(loginType)) {
			UMSsoHandler ssoHandler = getmController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
