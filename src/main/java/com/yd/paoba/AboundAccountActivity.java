/*
 * Shows the account binding screen for WeChat, phone and email. Each row is labelled either with
 * the gift offered for binding or as already done. Phone and email binding open separate detail
 * screens. WeChat binding runs here: the social SDK does OAuth, then fetches platform info, and
 * the result goes to a main-looper Handler that dismisses the progress dialog and sends the WeChat
 * id through SendAboundData. Labels are set in onCreate and again in onResume from the same User
 * and Bind objects, so a bind made elsewhere shows once those objects reflect it.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.SendAboundData;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.LoadingDialog;
import com.zennolia.paoba.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定
 *
 */
public class AboundAccountActivity extends Activity{
	
	/**
	 * Gift settings read once in onCreate; isBounded uses the gift counts and gift name from it to
	 * build the labels.
	 */
	private SystemData.Bind bind;
	private User user;
	private TextView wxBind,phoneBind,emailBind;
	/**
	 * Handler message codes: start shows the loading dialog, while success and failure dismiss it.
	 */
	private final int LOGIN_START_WHAT = 1;
	private final int LOGIN_SUCCESS_WHAT = 2;
	private final int LOGIN_FAILURE_WHAT = 3;
	private String TAG = "===AboundAccountActivity===";
	private UMSocialService mController;
	/**
	 * Created anew on each authorization start and null until the first one, hence the null checks
	 * before dismiss.
	 */
	private LoadingDialog loaddialog;
	private LinearLayout aboundWxLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abound_account);

		bind = SystemData.getInstance().getBind();
		user = UserData.getInstance().getUserData();
		aboundWxLl = (LinearLayout) findViewById(R.id.abound_wx_ll);
		wxBind = (TextView)findViewById(R.id.wx_bind);
		phoneBind = (TextView)findViewById(R.id.phone_bind);
		emailBind = (TextView)findViewById(R.id.email_bind);
		
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Users whose gender is "f" get the WeChat row hidden; the phone and email rows stay
		// visible.
		if(user.getGender().equals("f")){
			aboundWxLl.setVisibility(View.GONE);
		}

		isBounded(bind);
	}

	/**
	 * Takes a View so it can serve as a click handler. It starts WeChat OAuth only while the user
	 * has no WeChat value; otherwise it only shows a toast.
	 */
	public void aboundWx(View v){
		if(StringUtil.isEmpty(user.getWechat())){
			// mController is assigned only here, and getUserInfo uses it later, so getUserInfo
			// relies on this path having run first.
			mController= UMServiceFactory.getUMSocialService("com.umeng.login");
			// 支持微信UMWXHandler appid与appSecret
			UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
			wxHandler.addToSocialSDK();
			// 对微信进行授权
			mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					Toast.makeText(AboundAccountActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(LOGIN_START_WHAT);
				}
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(AboundAccountActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(LOGIN_FAILURE_WHAT);
				}
				@Override
				public void onComplete(Bundle value,SHARE_MEDIA platform) {
					Toast.makeText(AboundAccountActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
					// An empty uid counts as failure; a non-empty one goes on to fetch platform
					// info, which posts the success message.
					String uid = value.getString("uid");
					L.d(TAG, "==login==onComplete==");
					if (!TextUtils.isEmpty(uid)) {
						getUserInfo(uid,platform);
					} else {
						handler.sendEmptyMessage(LOGIN_FAILURE_WHAT);
						Toast.makeText(AboundAccountActivity.this, "授权失败...", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(LOGIN_FAILURE_WHAT);
					Toast.makeText(AboundAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(AboundAccountActivity.this, "您已进行过微信绑定,无需再次绑定!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the phone detail screen only while no phone is bound; onResume refreshes the labels
	 * when the user comes back.
	 */
	public void aboundPhone(View v){
		if(StringUtil.isEmpty(user.getPhone())){
			Intent phoneIntent = new Intent(AboundAccountActivity.this,AboundPhoneDetailActivity.class);
			startActivity(phoneIntent);
		}else{
			Toast.makeText(AboundAccountActivity.this, "您已进行过手机绑定,无需再次绑定!", Toast.LENGTH_LONG).show();
		}
	}

	public void aboundEmail(View v){
		if(StringUtil.isEmpty(user.getEmail())){
			Intent emailIntent = new Intent(AboundAccountActivity.this,AboundEmailDetailActivity.class);
			startActivity(emailIntent);
		}else{
			Toast.makeText(AboundAccountActivity.this, "您已进行过邮箱绑定,无需再次绑定!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获得用户数据
	 */
	private void getUserInfo(final String uid,SHARE_MEDIA platform) {
		mController.getPlatformInfo(AboundAccountActivity.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.makeText(AboundAccountActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int status, final Map<String, Object> info) {
				L.d(TAG, "==getUserInfo===" + status);
				// Success needs both status 200 and a non-null info map; the nickname is read
				// through a JSONObject built from that map and packed with the uid into the
				// message Bundle.
				if (info != null && status == 200) {
					JSONObject json = new JSONObject(info);
					String userName = JSONUtil.getString(json,"nickname");
					Message msg = handler.obtainMessage();
					msg.what = LOGIN_SUCCESS_WHAT;
					Bundle data = new Bundle();
					data.putString("userId",uid);
					data.putString("userName",userName);
					msg.obj = data;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(LOGIN_FAILURE_WHAT);
				}
			}
		});
	}

	/**
	 * Bound to the main looper, so the dialog and the bind call run on the UI thread whichever
	 * thread the SDK callbacks post from.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_START_WHAT:
				loaddialog = new LoadingDialog(AboundAccountActivity.this, true);
				loaddialog.setShowText("正在进行绑定 ...");
				loaddialog.show();
				break;
			case LOGIN_SUCCESS_WHAT:
				if(loaddialog != null){
					loaddialog.dismiss();
				}
				// The only sender of LOGIN_SUCCESS_WHAT is getUserInfo, so msg.obj is the Bundle
				// built there.
				Bundle data = (Bundle)msg.obj;
				String id = data.getString("userId");
				// Sends the bind request with type "wechat" and the platform uid as the id.
				SendAboundData.sendInfo(AboundAccountActivity.this, "wechat",id);
				break;
			case LOGIN_FAILURE_WHAT:
				if(loaddialog != null){
					loaddialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs for each of WeChat, phone and email. An empty value shows the gift offer, e.g. "送5个"
	 * plus the gift name when the gift number is 5. A filled value shows "已发" in the has_bind
	 * color.
	 */
	private void isBounded(SystemData.Bind bind){
		if(StringUtil.isEmpty(user.getWechat())){
			wxBind.setText("送" + bind.getWechatGiftNum() + "个" + bind.getGiftName());
		}else{
			wxBind.setText("已发");
			wxBind.setTextColor(getResources().getColor(R.color.has_bind));
		}
		if(StringUtil.isEmpty(user.getPhone())){
			phoneBind.setText("送" + bind.getPhoneGiftNum() + "个" + bind.getGiftName());
		}else{
			phoneBind.setText("已发");
			phoneBind.setTextColor(getResources().getColor(R.color.has_bind));
		}
		if(StringUtil.isEmpty(user.getEmail())){
			emailBind.setText("送" + bind.getEmailGiftNum() + "个" + bind.getGiftName());
		}else{
			emailBind.setText("已发");
			emailBind.setTextColor(getResources().getColor(R.color.has_bind));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the labels each time the screen returns, such as after the phone or email
		// detail screens.
		isBounded(bind);
		// The analytics page-start and resume calls here pair with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
