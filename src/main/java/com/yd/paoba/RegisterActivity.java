/*
 * Completes sign-up for a user who arrives with a name, icon, id and login type in the launching
 * Intent. The user picks a birthday and a height through wheel dialogs, then submits a JSON
 * profile by asynchronous POST. A successful response is applied to the UserData singleton on a
 * worker thread, which then posts LOGIN_CONNECT_SUCESS to the main-thread handler. The handler
 * logs into the community server when needed and reaches loginSucess, which opens MainActivity,
 * starts background loads and closes this screen. A birthday is required before submit, and
 * loadingDialog is created on each submit and dismissed on each failure branch and in loginSucess.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.pay.SubscriberCart;
import com.yd.paoba.service.GiftGeneratingService;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.LocationFactory;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.wheel.dialog.ChangeBirthDialog;
import com.yd.paoba.wheel.dialog.ChangeHeightDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration page.
 */

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Tag passed to every L logging call in this activity.
     */
    private String        TAG               = "RegisterActivity";
    private TextView      loginTv;
    private ImageView     registerHeadiconIv;
    private EditText      nameEditTv;
    private TextView      birthdayTv;
    private TextView      heightTv;
    /**
     * Set in onCreate from the "userName" extra and only used to prefill the name field; the
     * submitted nickname is read back from that field.
     */
    private String        useName;
    /**
     * Icon URL from the "userIcon" extra; it is displayed in onCreate and sent unchanged as
     * headImg.
     */
    private String        userIcon;
    /**
     * The "userId" and "loginType" extras are sent unchanged as the request's userId and type
     * fields.
     */
    private String        userId;
    private String        loginType;
    /**
     * Stays null until the birthday dialog reports a choice; the submit branch refuses to send
     * while it is empty.
     */
    private String        birthday;
    /**
     * Stays 0 unless the height dialog reports a value, and is sent as an int.
     */
    private int           height;
    /**
     * Created only in the submit branch, so the callbacks and handler that dismiss it rely on a
     * submit having happened first.
     */
    private LoadingDialog loadingDialog;
    /**
     * Cached singleton that the worker thread updates after a successful response.
     */
    private UserData      user;

    /**
     * Message code the worker thread sends once the user data has been updated.
     */
    private final int     LOGIN_CONNECT_SUCESS = 999;
    
    /**
     * A Handler built without a Looper binds to the thread constructing the activity, the main
     * thread, so handleMessage can touch the dialog and toasts even though the message comes from
     * a ThreadUtil worker.
     */
    private Handler       handler           = new Handler() {
                                                @Override
                                                public void handleMessage(
                                                                Message msg) {
                                                    switch (msg.what) {
                                                    case LOGIN_CONNECT_SUCESS:
                                                        // Login state is read after the background update
                                                        // has run. If it is still not set, the dialog closes
                                                        // and the failure toast is shown.
                                                        if (UserData
                                                                        .getInstance()
                                                                        .isLogin()) {
                                                        	// log into the community server first if needed
                                                        	if(!CommonUtils.isLogin(RegisterActivity.this)){
        											    		// Builds the community user from the stored profile;
        											    		// the user id is set both as id and in the extraData
        											    		// bundle.
        											    		User user = UserData.getInstance().getUserData();
        											    		final CommunitySDK sdk = CommunityFactory.getCommSDK(RegisterActivity.this);
        											    		CommUser loginedUser = new CommUser();
        										    			Bundle bundle = new Bundle();
        													    bundle.putString("userId", user.getUserId());
        													    loginedUser.extraData = bundle;
        											    		loginedUser.id = user.getUserId() ;
        											    		loginedUser.name = user.getNickName() ;
        											    		loginedUser.iconUrl = user.getHeadImg() ;
        											    		loginedUser.source = Source.SELF_ACCOUNT ;
        											    		// "f".equals tolerates a null gender; "f" maps to
        											    		// female and any other value, null included, maps to
        											    		// male.
        											    		if("f".equals(user.getGender()))
        											    				loginedUser.gender = CommUser.Gender.FEMALE; 
        											    		else
        											    			loginedUser.gender = CommUser.Gender.MALE; 
        											    		// Navigation waits for this listener: loginSucess
        											    		// runs from onComplete, after the push alias is set
        											    		// from the returned user, and onComplete logs the
        											    		// result code it receives.
        											    		sdk.loginToUmengServer(RegisterActivity.this  , loginedUser, new LoginListener() {
        																	@Override
        																	public void onStart() {
        																		L.d(TAG,
        																						"===onStart==loginToUmengServer====");
        																	}
        																	@Override
        																	public void onComplete(
        																					int arg0,
        																					CommUser arg1) {
        																		L.d(TAG,
        																						"===onComplete==loginToUmengServer===="
        																										+ arg0);
        																		
        																		PushSDKManager.getInstance().getCurrentSDK().setUserAlias(arg1);
        																		loginSucess();
        																	}
        																}
        											    					);
        									    		}else{
        									    			// Already logged into the community server, so the
        									    			// screen moves on directly.
        									    			loginSucess();
        									    		}
                                                        } else {
                                                            // Login state was not set by the background update,
                                                            // so the spinner closes and a failure toast is
                                                            // shown.
                                                            loadingDialog.dismiss();
                                                            Toast.makeText(
                                                                            RegisterActivity.this,
                                                                            "\u767b\u5f55\u5931\u8d25",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                        }
                                                        break;
                                                    }
                                                }
                                            };

    
    /**
     * Runs once login is complete: shows a toast, opens MainActivity, dismisses the spinner,
     * starts the gift service, binds the push alias and triggers the cart and system data loads,
     * then broadcasts "finish" and closes this screen.
     */
    private void loginSucess(){
		Toast.makeText(RegisterActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(
                        RegisterActivity.this,
                        MainActivity.class);
        // Passes isNew as the string "Y", not a boolean.
        intent.putExtra("isNew", "Y");
        startActivity(intent);
        RegisterActivity.this.loadingDialog.dismiss();
        // The service is started with type "start".
        startService(new Intent(RegisterActivity.this , GiftGeneratingService.class).putExtra("type" , "start"));
        // The push alias is bound to the user id from UserData, the id set by the earlier update.
        PushManager.getInstance().bindAlias(RegisterActivity.this.getApplicationContext(), UserData.getInstance().getUserId()); 
        GiftCart.getInstance().loadGift();
        SystemData.getInstance().loadSystemData();
        DarenCart.getInstance().loadBoughtFromServer();
        DarenCart.getInstance().loadBoughtIMGFromServer();
        SubscriberCart.getInstance().loadSubscriber();
        MessageCart.getInstance().loadBuyConversation(getApplicationContext());
        // Posts the plain String "finish" on the default EventBus, so only subscribers that accept
        // a String receive it.
        EventBus.getDefault().post("finish");

        // Guard keeps finish from being called when the activity is already finishing.
        if (!isFinishing()) {
        	finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is cached before the views are built, so the worker thread can use it
        // after a submit.
        user = UserData.getInstance();
        setContentView(R.layout.activity_register);
        useName = getIntent().getStringExtra("userName");
        userIcon = getIntent().getStringExtra("userIcon");
        userId = getIntent().getStringExtra("userId");
        loginType = getIntent().getStringExtra("loginType");
        initView();
        initListener();
        nameEditTv.setText(useName);
        // Loads the icon URL from the Intent into the head image view with rounded corners.
        ImageLoaderDisplay.displayheadIconRoundedCorner(userIcon,
                        registerHeadiconIv, 2);
    }

    private void initView() {
        registerHeadiconIv = (ImageView) findViewById(R.id.register_headicon);
        nameEditTv = (EditText) findViewById(R.id.name_et);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        heightTv = (TextView) findViewById(R.id.height_tv);
        loginTv = (TextView) findViewById(R.id.login_tv);
    }

    private void initListener() {
        // The name field gets this listener, but onClick has no case for its id, so a click there
        // does nothing in the switch.
        nameEditTv.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        heightTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.birthday_tv:
            ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(
                            RegisterActivity.this);
            // Each open starts at 1990, 6, 1 rather than at the last chosen date.
            mChangeBirthDialog.setDate(1990, 6, 1);
            mChangeBirthDialog.show();
            mChangeBirthDialog
                            .setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

                                @Override
                                public void onClick(String year,
                                                String month,
                                                String day) {
                                    // Joined from the dialog's strings as they come, e.g. year
                                    // "1990", month "6", day "1" gives "1990-6-1".
                                    birthday = year
                                                    + "-"
                                                    + month
                                                    + "-"
                                                    + day;
                                    birthdayTv
                                                    .setText(birthday);
                                }
                            });
            break;
        case R.id.height_tv:
            ChangeHeightDialog changeHeightDialog = new ChangeHeightDialog(
                            RegisterActivity.this);
            // Each open starts at 165 rather than at the last chosen height.
            changeHeightDialog.setCurHeight(165);
            changeHeightDialog.show();
            changeHeightDialog
                            .setOnHeightListener(new ChangeHeightDialog.OnHeightListener() {

                                @Override
                                public void onClick(String height) {
                                	// The dialog returns a string, e.g. "170" is stored as 170 and
                                	// shown as "170CM".
                                	RegisterActivity.this.height = Integer.parseInt(height);
                                    heightTv.setText(height + "CM");
                                }
                            });
            break;
        case R.id.login_tv:
            // Submit goes ahead only when a birthday passes StringUtil.isEmpty; otherwise the else
            // branch shows a toast and nothing is sent.
            if(!StringUtil.isEmpty(birthday)){
                this.loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                JSONObject jsonObject = new JSONObject();
                // The fix from LocationFactory may be null; in that case the fallback below sends
                // fixed coordinates as strings and no city, while a real fix sends numbers and a
                // city.
                BDLocation location = LocationFactory.getInstance()
                                .getLocation();
                JSONObject loc = new JSONObject();
                try {
                    if (location != null) {
                        loc.put("latitude", location.getLatitude());
                        loc.put("longitude", location
                                        .getLongitude());
                        loc.put("city", location.getCity());
                    } else {
                        // default position when no location is available
                        loc.put("latitude", "39.907838");
                        loc.put("longitude", "116.397431");
                    }
                    jsonObject.put("location", loc);
                    // The payload combines the Intent extras, the edited nickname, the chosen
                    // birthday and height and a fixed sex of "f".
                    jsonObject.put("userId", userId);
                    jsonObject.put("type", loginType);
                    jsonObject.put("nickname", nameEditTv
                                    .getText().toString().trim());
                    jsonObject.put("headImg", userIcon);
                    jsonObject.put("sex", "f");
                    jsonObject.put("birthday", birthday);
                    jsonObject.put("height", height);
                } catch (JSONException e) {
                    // A JSONException is only logged, and the request is still sent with whatever
                    // fields were added before it was thrown.
                    L.e(TAG, "", e);
                }
                VolleyUtils
                                .asyPostJoRequest(
                                                "http://user.app.example/user/loginPb_v1.do",
                                                jsonObject
                                                                .toString(),
                                                new VolleyCallBack() {
                                                    @Override
                                                    public void onResponse(
                                                                    String resp) {
                                                        L.d(
                                                                        TAG,
                                                                        "====login_tv======");
                                                        JSONObject jsonObject = JSONUtil
                                                                        .toJSONObject(resp);
                                                        // Success requires the "res" field to equal the
                                                        // string "1"; "data" is then read as a string and
                                                        // parsed into a JSON object.
                                                        if ("1".equals(JSONUtil
                                                                        .getString(
                                                                                        jsonObject,
                                                                                        "res"))) {
                                                            final JSONObject object = JSONUtil
                                                                            .toJSONObject(JSONUtil
                                                                                            .getString(jsonObject,
                                                                                                            "data"));
                                                            // The user updates run off the UI thread in a fixed
                                                            // order: profile, login data, connect with the
                                                            // response token, refresh. Only then is the handler
                                                            // told to check the login state.
                                                            ThreadUtil.execute(new Runnable(){

                                                                @Override
                                                                public void run() {
                                                                    user.updateUser(object);
                                                                    user.updateloginData(RegisterActivity.this, user.getUserId(),user.getLoginId());
                                                                    user.rongConnect(JSONUtil.getString(object , "token"));
                                                                    user.freshUserData();
                                                                    handler.sendEmptyMessage(LOGIN_CONNECT_SUCESS);
                                                                }
                                                            });
                                                        }else{
                                                            // Any "res" other than "1" counts as failure: the
                                                            // spinner closes and a toast is shown.
                                                            RegisterActivity.this.loadingDialog.dismiss();
                                                            Toast.makeText(
                                                                            RegisterActivity.this,
                                                                            "\u767b\u5f55\u5931\u8d25",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(
                                                                    VolleyError error) {
                                                        // The base handler runs before the spinner is
                                                        // dismissed and the failure toast is shown.
                                                        super.onError(error);
                                                        RegisterActivity.this.loadingDialog.dismiss();
                                                        Toast.makeText(
                                                                        RegisterActivity.this,
                                                                        "\u767b\u5f55\u5931\u8d25",
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                    }
                                                });
            }else{
                // Shown when no birthday has been chosen; no spinner was created on this path.
                Toast.makeText(this, "\u51fa\u751f\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
