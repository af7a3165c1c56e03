/*
 * Holds app-wide constants and device facts: storage paths under the external storage root, server
 * endpoint URLs built by joining a few host prefixes with paths, action name strings, and one
 * shared eight-thread pool. init(Context) fills the private static fields from PackageManager,
 * TelephonyManager, ConnectivityManager and WindowManager. After that, the getters and
 * getStartJson read those stored values. Before init runs, every String field is null and width,
 * height and versionCode are 0, so init has to come first.
 */
package com.yd.paoba;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局变量
 */
public class VideoPlay {

	/**
	 * Worked out once, when the class loads, from the external storage directory. Every directory
	 * constant below is built from it, and it ends in "/" so paths can be appended straight after
	 * it.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ydpaoba/";
	public static final String IMAGE_CACHE_DIR = ROOT_DIR + "cache/image";
	public static final String DOWNLOAD_VIDEO_DIR = ROOT_DIR + "download/video/";
	public static final String UPDATE_DIR = ROOT_DIR + "download/update/";
	public static final String DOWNLOAD_APP_DIR = ROOT_DIR + "download/apk/";
	public static final String LIB_DIR = ROOT_DIR + "lib/";
	// 录音地址
	public static final String RECORD_DIR = ROOT_DIR + "cache/audio/";
	// 视频地址
	public static final String CAMERA_DIR = ROOT_DIR + "cache/camera/";
	//	缩略图地址
	public static final String THUMB_DIR = ROOT_DIR + "thumb/";

	/**
	 *	聊天域名
	 */

	public static final String CHAT_HOST = "http://chat.videoserver.example/";
	//服务器地址
	public static final String HOST = "http://vid.videoserver.example/";
	//用户主页地址
	public static final String USER_HOST = "http://user.videoserver.example/";
	//支付域名
	public static final String PAY_HOST = "http://pay.videoserver.example/";

	/**
	 * Used below as the prefix of PLAYER_SO_URL.
	 */
	public static final String FILE_HOST = "http://vidfile.videoserver.example/";

	/**
	 * Each endpoint is a host prefix plus a path. The host constants end in "/", so most paths are
	 * written without a leading slash.
	 */
	public static final String CHAT_AMOUNT = CHAT_HOST +"chat/amount.do";

	/**
	 * 聊天创建URL
	 */

	public static final String CHAT_CREAT_URL = CHAT_HOST + "chat/startTime.do";
	// 用户基本信息接口
	public static final String CHAT_USER_INFO_URL = CHAT_HOST + "chat/userinfo.do";
	/**
	 * This one ends in "/" instead of ".do", so callers append something after it before
	 * requesting it.
	 */
	public static final String INTERACT_MORE_URL = USER_HOST + "user/rank/";
	// 礼物购买界面
	public static final String GIFT_ADVANCED_LOVE = CHAT_HOST + "goods/gift/higher.do";
	public static final String GIFT_LOW_LOVE = CHAT_HOST + "goods/gift/lower.do";
	public static final String GIFT_LUXURY_LOVE = CHAT_HOST + "goods/gift/goods.do";
	public static final String GIFT_MIDDLE_LOVE = CHAT_HOST + "goods/gift/middle.do";
	/**
	 * Written out in full instead of being built from HOST, but it begins with the same prefix as
	 * HOST.
	 */
	public static final String CHECK_UPDATE_URL = "http://vid.videoserver.example/check/getUpdInfo.do";
	public static final String GIFT_GET_URL = USER_HOST + "user/gift/get.do";
	// 以邀请上传写真
	public static final String INVITEUPLOADIMG_UEL = USER_HOST + "user/inviteUploadImg.do";
	// 主页的写真地址
	public static final String ZONE_USER_IMG_URL = USER_HOST + "user/image.do";
	// 去充值接口 通知背包是否有礼物
	public static final String	GIFT_GENERATING_ACTION  = "com.zennolia.videoPlay.GIFT_GENERATING_ACTION";
	/**
	 * The *_ACTION constants are plain identifier strings, not URLs. Strings are compared exactly,
	 * so any code that sends one and any code that matches it must use the identical text,
	 * including letter case.
	 */
	public static final String	CHONG_ZHI_TAI_ACTION = "com.zennolia.videoPlay.CHONG_ZHI_TAI_ACTION";
	//充值地址
	public static final String CHARGE_URL = "http://pay.videoserver.example/goods/getPayGoods.do";
	//上传指定视频块
	public static final String UPLOAD_VIDEO_STATE = USER_HOST + "user/upload/videoblock.do";
	//删除视频
	public static final String DELETE_VIDEO = USER_HOST + "user/delete/video.do";
	//上传视频结束
	public static final String UPLOAD_VIDEO_FINISHED_URL = USER_HOST + "user/upload/video.do";
	//上传语音
	public static final String UPLOAD_VOICE = USER_HOST + "user/upload/audio.do";
	//	删除图片
	public static final String DELETE_IMG = USER_HOST + "user/delete/image.do";
	//获取未完成上传的视频
	public static final String UNFINISHED_UPLOAD_VIDEO_URl = USER_HOST + "user/getUnFinishedVideo.do";
	//解析用户视频地址
	public static final String USER_VIDEO_PARSE_URL = USER_HOST + "user/parseurl.do";
	//收集用户位置
	public static final String USER_LOCATION_URL = USER_HOST + "user/updPosition.do";
	//登陆
	public static final String USER_ISLOGIN_ECC_URL = USER_HOST + "user/valiLoginPb.do";
	//第三方登陆
	public static final String	USER_THIRD_LOGIN_URL =USER_HOST + "user/loginPb_v1.do";
	//首页加载信息
	public static final String  START_URL = HOST+"start/start.do";
	//记录在线状态
	public static final String  ONLINE_STATE_URL = USER_HOST+"user/recordLineStatus.do";
	//数据收集
	public static final String DATA_COLLECTION_URL = HOST+"data/reqData.do";
	//用户主页收到礼物
	public static final String  USER_GIFT_URL= USER_HOST+"user/getUserGoods.do";
	//获取支付平台订单号
	public static final String  VIDEOPAY_URL= "http://pay.videoserver.example/chatPay/createOrderInfo.do";
	//后台接口获取充值结果
	public static final String SENDPAYRESULT_URL = "http://pay.videoserver.example/chatPay/orderInfoResult.do";
	//获取支付平台充值结果
	public static final String  ORDER_QUERY_URL= "http://pay.videoserver.example/chatPay/orderResultSure.do";
	//再来一单
	public static final String  BUY_CONVERSATION_URL= "http://chat.videoserver.example/chat/convertime.do";
	/**
	 * Written out in full, but it begins with the same prefix as CHAT_HOST, like the chat URLs
	 * around it.
	 */
	public static final String  TOKEN_URL=  "http://chat.videoserver.example/chat/getToken.do";
    //消息回复
	public static final String  CHAT_REPLY=  "http://chat.videoserver.example/chat/reply.do";
	//消息发送
	public static final String  SEND_MESSAGE_URL=  "http://chat.videoserver.example/chat/sendMsg.do";
	//推送页面数据拉取
	public static final String  INTERFACE_PUSH_URL = CHAT_HOST+"chat/getPushPageData.do";
	//邀请视频聊天的人
	public static final String  INVITE_USER_LIVE_LIST =  "http://chat.videoserver.example/chat/getLiveUserList.do";
	//是否新用户
	public static final String 	ISNEWUSER_URl= USER_HOST + "user/isNewUserPb_v1.do";
	// 点亮接口
	public static final String	OGLE_URL= USER_HOST + "user/ogle.do";
	public static final String	MALEUSERS= USER_HOST + "/user/maleUsers.do";
	public static final String	ISSHOWFLOCK= USER_HOST + "/user/isShowFlock.do";
	public static final String	GETUSERFLOCK= USER_HOST + "/user/getUsersFlock.do";
	//礼物记录
	public static final String RECEIVEGIFTLIST = USER_HOST + "/user/receiveGiftList.do";
	//推荐主播列表
	public static final String INTERACT_RECOMMENT_MORE_URL = USER_HOST+"user/recList.do";
	//秀币消费
	public static final String	POINT_CONSUME_URL = PAY_HOST+"point/consume.do";
	//举报
	public static final String	REPORT_URL = USER_HOST+"user/report.do";
	public static final String	BINDACCOUNT_URL = USER_HOST+"user/bindAccount.do";
	//使用金山token
	public static final String  JINSHAN_TOKEN_URL_STRING = USER_HOST+"user/getKssToken.do";
	public static final String 	SYSTEM_CONFIG_URL = HOST+"system/config.do";
	public static final String  DAREN_FREE_ORDER_URL = USER_HOST+"user/bookDaren.do";
	/**
	 * Its prefix differs in letter case from the other action strings. Since matching is exact, it
	 * only matches this very text.
	 */
	public static final String  BAOYANG__ACTION = "com.zennolia.videoplay.BAOYANG_ACTION";
	//第一次掉起的消息投递接口
	public static final String  FIRST_SEND_MSG_URL = CHAT_HOST +"chat/sendFirstMsg.do";
	//首页礼物充值活动
	public static final String  FIRST_CHARGE = "http://pay.videoserver.example/charge/getFirstPacksList.do";
	//加载so库的连接
	public static final String  PLAYER_SO_URL = FILE_HOST + "cyberplayer/";
    //首页数据收集
	public static final String PUSH_COLLECT_URL = HOST+"data/clientInfo.do";
	//删除动态
	public static final String  DELFEED_URL = USER_HOST + "feed/delFeed.do";
	public static final String  COLLECTFEED_URL= USER_HOST + "feed/collectFeed.do";
	//	用户主页动态
	public static final String  GETUSERFEEDLIST_URL= USER_HOST + "feed/getUserFeedList.do";
	//申请认证主播接口
	public static final String APPLY_DAREN_SUBMIT_URL = USER_HOST + "user/applyDaren/submit.do";
	//查询结接口
	public static final String APPLY_DAREN_QUERY_URL = USER_HOST + "user/applyDaren/query.do";
	//查询用戶聊天點
	public static final String GETUSERPOINT_URL = USER_HOST + "user/getUserPoint.do";
	//用户签到
	public static final String USER_SIGN_URL = USER_HOST + "sign/sign_v1.do";
	//我的收益
	public static final String MY_INCOME_URL = USER_HOST + "settle/currentInfo.do";
	//收益提现
	public static final String WITHDRAW_URL = USER_HOST + "settle/applyCash.do";
	//收益明细
	public static final String MY_INCOME_DETAIL_URL = USER_HOST + "user/getSettleDetailList.do";

	/**
	 * Another action identifier, not a URL.
	 */
	public static final String MESSAGE_CHANGED_ACTION = "com.zennolia.videoPlay.MESSAGE_CHANGED_ACTION";

	// 礼物
	public static final String SEND_GIFT = CHAT_HOST + "room/sendGift.do";
	//新版的用户主页v1
	public static final String USER_HOME_V1 = USER_HOST + "/user/home_v1.do";
	//通知栏点击
	public static final String NOTIFICATION_CLICK_ACTION = "com.zennolia.paoba.NOTIFICATION_CLICK_ACTION";
	//用户主页请求的用户资料
	public static final String ZONE_USER_URl = USER_HOST + "user/home.do";
	// 主页的图片
	public static final String ZONE_IMG_URl = USER_HOST + "user/image.do";
	//主页的视频
	public static final String ZONE_VIDEO_URl = USER_HOST + "user/video.do";
	//刷新主页资料
	public static final String ZONE_INTRODUCTION_URL = USER_HOST + "user/summary.do";
	public static final String USER_INFO_URL = USER_HOST + "user/userInfo.do";
	//个人信息更新接口
	public static final String	PERSONAL_UP = USER_HOST+"user/updInfo_v2.do";

	public static final String USERWMNEWLIST = USER_HOST + "/user/women/newList.do";

	public static final String WMRECLIST = USER_HOST+"/user/women/recList.do";

	public static final String MALENEWUSERS = USER_HOST + "/user/maleNewUsers.do";

	public static final String	GET_RICHMANV1= USER_HOST+"user/getRichManList_v1.do";
	public static final String	GET_RICHMAN= USER_HOST+"user/getRichManList.do";

	public static final String USER_SUMMARY_V1 = USER_HOST + "/user/summary_v1.do";

	public static final String PLAYDATA_URL = HOST+"video/playData.do";

	/**
	 * 订单查询
	 */

	public static final String ORDERED_USERINFO_URL = USER_HOST + "user/getBookUser.do";
	/**
	 * 查询订单图片
	 */

	public static final String ORDERED_USERINFO_IMG_URL = USER_HOST + "user/getBookUserImage.do";

	/**
	 * 取消订阅接口
	 */

	public static final String CANCEL_SUBSCRIBE_URL = USER_HOST + "user/unSubscribe.do";

	// 上传图片接口
	public static final String UPLOAD_IMG_RES = USER_HOST + "user/upload/image_v1.do";

	public static final String USER_VIDEO_URL = USER_HOST + "user/videoplay.do";

	public static final String	USER_KB= USER_HOST + "user/getReceiveGiftPoints.do";
	/**
	 * Device and package facts set only by init. Each getter below returns these stored values,
	 * which never refresh. For example, net keeps the connection type seen at init even if the
	 * network changes later.
	 */
	private static String mChId;
	private static String versionName;
	private static int versionCode;
	private static String imei;
	private static String imsi;
	private static String tel;
	private static String packageName;
	/**
	 * Created when the class loads and never shut down in the code shown. A fixed pool keeps at
	 * most 8 worker threads, and any further submitted tasks wait in its unbounded queue.
	 */
	public static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(8);
	private static String net;
	private static String apn;
	private static int width;
	private static int height;

	/**
	 * Fills every static field in turn from system services. Each step is independent of the
	 * others, so a failure in one lookup only affects the fields that step sets.
	 */
	public static void init(Context context){
		PackageManager pm = context.getPackageManager();
		packageName = context.getPackageName();
		// If the package lookup throws NameNotFoundException, versionName stays null and
		// versionCode stays 0.
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Reads the manifest meta-data entry "m_ch_id" and stores its string form. Only
		// NameNotFoundException is caught in this block.
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			mChId = ai.metaData.get("m_ch_id").toString();
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Uses the device id when there is one. If it is null, the SIM serial number is stored in
		// imei instead, and that can be null as well.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		if (imei == null) {
			imei = tm.getSimSerialNumber();
		}
		imsi = tm.getSubscriberId();
		// The line number may be null or empty, depending on the SIM.
		tel = tm.getLine1Number();

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// A type name and extra info are recorded only when there is an active network and it is
		// connected. Otherwise both fields are set to "", never null, so getStartJson still writes
		// them as empty keys.
		if (null != activeNetInfo && activeNetInfo.isConnected()) {
			net = activeNetInfo.getTypeName();
			apn = activeNetInfo.getExtraInfo();
		} else {
			net = "";
			apn = "";
		}

		// Pixel size of the default display as it is at init time. A later rotation does not
		// update width and height.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * Builds a new JSONObject on every call from the stored fields plus Build values read live.
	 * With org.json, putting a null value removes the key, so a null field is simply missing. For
	 * example, if tel is null there is no "phone" key, while net="" still gives "netModel":"".
	 */
	public static JSONObject getStartJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("androidVersion", Build.VERSION.RELEASE);
			json.put("packageName", packageName);
			json.put("appVersion", versionName);
			json.put("versionCode", versionCode);
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("netModel", net);
			json.put("netApn", apn);
			json.put("phone", tel);
			json.put("phoneFactory", Build.BRAND);
			json.put("phoneType", Build.MODEL);
			json.put("chId", mChId);
		} catch (JSONException e) {
			// Never happens
		}
		// If init never ran, the result holds versionCode 0, netModel/netApn are missing, and only
		// the Build keys are sure to be present.
		return json;
	}

	/**
	 * Plain accessors. They return whatever init stored, or null/0 if init has not run.
	 */
	public static String getIMEI() { return imei; }
	public static String getIMSI() { return imsi; }
	public static String getChId() { return mChId; }
	public static String getVerName() { return versionName; }
	public static int getVerCode() { return versionCode; }
	public static String getPackageName() { return packageName; }
	public static String getNet() { return net; }
    public static int getWidth() { return width; }
    public static int getHeight() { return height; }
}
