/*
 * Records named user-interaction events in two places: the Umeng MobclickAgent analytics SDK and a
 * form POST to a statistics endpoint. The class holds only static event-type string constants and
 * the methods count, request and send. count and request report to Umeng first and then call send.
 * send builds a parameter map of type, timestamp and an optional JSON object and hands the POST to
 * ThreadUtil.executeCache. No state is kept between calls.
 */
package com.yd.paoba.data;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 数据统计
 */
public class DataStat {
	/**
	 * Log tag passed to L.d by the one-argument count; the map form of count does not log.
	 */
	private static final String TAG = "DataStat";

	/**
	 * 充值
	 */
	public static final String CLICK_BECOME_VIP = "becomevip";
	//账号充值选项
	public static final String ENTER_QUICK_CHARGE = "recharge";
	//售充IWant
	public static final String QUICK_CHARGE_IWANT = "recharge_iwant";
	//售充IWant成功
	public static final String QUICK_CHARGE_IWANT_SUCEED = "recharge_iwant_suceed";
	//手动切换——微信支付
	public static final String WxPayBtn = "WxPayBtn";
	//手动切换——支付宝支付
	public static final String AliPayBtn = "AliPayBtn";
	//计费点充值
	public static final String PointBtn = "PointBtn";
	//支付按钮
	public static final String PayBtn = "PayBtn";
	//快速充值
	public static final String QuickCharge = "QuickCharge";
	//支付宝支付成功
	public static final String AliPaySucc = "AliPaySucc";	
	//微信支付成功
	public static final String WxPaySucc = "WxPaySucc";


	public static final String CONVERSATION_MONTH_PAY_BTN = "conversation_month_pay_btn";


	public static final String Topic = "Topic";
	
	//计费点支付
	public static final String PointPay = "PointPay";
	//计费点支付成功
	public static final String PointPaySucc = "PointPaySucc";
	
	

	/**
	 * 首充
	 */
	public static final String SHOU_CHONG = "firstcharge";
	// 首充图标点击
	public static final String SHOU_CHONG_CLICK = "firstcharge_click";
	/**
	 * Each constant's value is the type string sent to both Umeng and the stat server. Changing a
	 * value changes what is reported, while renaming a field does not.
	 */
	public static final String SHOU_CHONG_OPEN = "firstcharge_open";

	// 提交售充信息
	public static final String SHOUCHONG_IWANT = "shouchong_iwant";
	// 提交售充信息成功
	public static final String SHOUCHONG_IWANT_SUCEED = "shouchong_iwant_suceed";

	// 私聊页图片信息点击
	public static final String PRIVATE_CHAT_IMG = "private_chat_img";
	// 视频
	public static final String PRIVATE_CHAT_VIDEO = "private_chat_video";
	// 拍照
	public static final String PRIVATE_CHAT_TAKE_PICTURE = "private_chat_take_picture";

	public static final String CONVERSATION_MONTH_SHOW = "conversation_month_show";
	
	public static final String AUDIO_PLAY = "audio_play";
	public static final String SIMI_TAB = "simi_tab";
	// 查看更多达人
	public static final String VIEW_MORE_DAREN = "view_more_daren";
	public static final String DAREN_ZONE = "daren_zone";
	/**
	 * Holds the same string as DAREN_ZONE, so events sent through either constant arrive with an
	 * identical type and cannot be told apart.
	 */
	public static final String daren_zone = "daren_zone";

	// 钻石数不足时弹出的充值提示
	public static final String UN_ENOUGH_CHARGE_OPEN = "un_enough_charge_open";
	public static final String UN_ENOUGH_CHARGE_DIALOG_SHOW = "un_enough_charge_dialog_show";

	// 点击观望埋点
	public static final String OGLE_BTN = "ogle_btn";

	// 达人弹框中的支付按钮
	public static final String DAREN_PAY_BTN = "daren_pay_btn";
	public static final String DAREN_PAY_DIALOG_SHOW = "daren_pay_dialog_show";

	// 达人图片 进入大图
	public static final String DAREN_IMG_CLICK = "daren_img_click";

	// 大图点击 我要聊
	public static final String DAREN_CHAT_BTN = "daren_chat_btn";
	// 我要聊 时的充值 弹框的显示
	public static final String DAREN_IMG_DIALOG_SHOW = "daren_img_dialog_show";
	// 我要聊 时的充值 弹框的付费按钮
	public static final String DAREN_IMG_DIALOG_PAY_BTN = "daren_img_dialog_pay_btn";

	public static final String DAREN_ZONE_SUB_BTN = "daren_zone_sub_btn";

	// 回话列表点击事件统计
	public static final String HUI_HUA_LIST_ITEM_CLICK = "hui_hua_list_item_click";

	public static final String DAREN_ZONE_PLAY = "daren_zone_play";


	/**
	 * These camel-case constants use their own field name as the value, unlike most constants
	 * here, which use lower-case values with underscores.
	 */
	public static final String DarenTopPayBtn = "DarenTopPayBtn";
	public static final String DarenBottom = "DarenBottom";
	public static final String DarenNearByPayBtn = "DarenNearByPayBtn";
	public static final String DarenPlayFinish = "DarenPlayFinish";
	public static final String DarenPlayEndBuyHer = "DarenPlayEndBuyHer";
	/**
	 * The value carries a _click suffix that the field name lacks.
	 */
	public static final String HOME_MSG_HEAD = "home_msg_head_click";

	/**
	 * 礼物商城
	 */
	// 进入礼物店的埋点
	public static final String GIFT_STIORE = "giftmall";
	// （1）点击礼物后选取礼物的埋点:点击购买按钮进入购买页：giftmall_buy
	public static final String GIFTMALL_BUY = "giftmall_buy";
	// （2）确认购买操作：giftmall_confirm_btn
	public static final String GIFTMALL_BUY_CONFIRM = "giftmall_confirm_btn";
	// （3）支付成功：giftmall_buy_suceed
	public static final String GIFTMALL_BUY_SUCEED = "giftmall_buy_suceed";

	// （4）高中低三个分类：giftmall_tab_gaoji / giftmall_tab_zhongji /
	// giftmall_tab_diji
	public static final String GIFTMALL_TAB_GAOJI = "giftmall_tab_gaoji";
	public static final String GIFTMALL_TAB_ZHONGJI = "giftmall_tab_zhongji";
	public static final String GIFTMALL_TAB_DIJI = "giftmall_tab_diji";


	// 查看联系方式的相关埋点
	// 查看联系方式之前的提示 弹框
	public static final String VIEW_CONTACT_DIALOG_SHOW = "view_contact_dialog_show";
	public static final String VIEW_CONTACT_DIALOG_BUY = "view_contact_dialog_buy";

	// 查看访客的相关埋点
	// 查看访客之前的提示 弹框
	public static final String VISIT_ME_UNLOCK_DIALOG_SHOW = "visit_me_unlock_dialog_show";
	public static final String VISIT_ME_UNLOCK_DIALOG_BUY = "visit_me_unlock_dialog_buy";

	// 查看关注 之前的提示 弹框
	public static final String ATTENTION_ME_UNLOCK_DIALOG_SHOW = "attention_me_unlock_dialog_show";
	public static final String ATTENTION_ME_UNLOCK_DIALOG_BUY = "attention_me_unlock_dialog_buy";

	// 空间图片Tab点击
	public static final String ZONE_IMG_TAB_CLICK = "zone_img_tab_click";
	// 空间视频Tab点击
	public static final String ZONE_VIDEO_TAB_CLICK = "zone_video_tab_click";

	// 空间总榜Tab点击
	public static final String ZONE_SUMMARY_TAB_CLICK = "zone_summary_tab_click";


    /**
     * The value sent is just "dynamic_page", not the field name.
     */
    public static final String DYNAMIC_PAGE_BECOME_MEMBER_BTN = "dynamic_page";



    //回归推页面按钮点击数据统计
    public static final String TURN_PAGE_SAYHI_BTN = "turn_page_sayhi_btn";
    public static final String TURN_PAGE = "turn_page_show";

    // 推送页图片上传按钮
    public static final String PUSH_IMAGE_UPLOAD_BTN = "push_image_upload_btn";

    public static final String  PUSH_PAGE_SHOW = "push_page_show";

    // 点击打招呼
    public static final String PUSH_PAGE_SAYHI_BTN = "push_page_sayhi_btn";

    //成为vip购买
    public static final String BECOMEVIP_BUY = "becomevip_buy";
    public static final String BECOMEVIP_BUY_SUCEED = "becomevip_buy_suceed";



    //发现频道
    public static final String  FIND_CHANNEL_HOME = "find_channel_home";

    //发现动态页面
    public static final String  FIND_CHANNEL_DYNAMIC = "find_channel_dynamic";

    //发现动态他人动态页面
    public static final String  FIND_CHANNEL_DYNAMIC_PAGE = "find_channel_dynamic_page";
    //发现频道详情
    public static final String FIND_CHANNEL_DETAIL = "find_channel_detail";
    //点击发布
    public static final String FIND_CHANNEL_DYNAMIC_PUBLISH = "find_channel_dynamic_publish";
    public static final String FIND_CHANNEL_DYNAMIC_PUBLISH_SUCCESS = "find_channel_dynamic_publish_success";

    //房间送红心
    public static final String FANGJIAN_SONGHONGXIN_B = "fangjian_songhongxin_b";

    //房间工具入口
    public static final String FANGJIAN_TOOLS_B = "fangjian_tools_b";

    //跳转聊天列表的页面
    public static final String CONVERSATION_LIST_OPOEN = "conversation_list_open";

    //动态页成为会员提示显示
    public static final String DYNAMIC_PAGE_BECOME_MEMBER_SHOW = "dynamic_page_become_member_show";

    //用户触发充值弹层
    public static final String CHARGE_OPEN = "charge_opoen";
    public static final String CONVERSATION_MONTH_PAY = "conversation_month_pay";

    //私聊入口
    public static final String CHAT_OPEN = "chat_open";

    /**
     * Upper-case type values, sent through the same count and send path as every other event.
     */
    public static final String DATA_TYPE_PUSH_RECEIVED = "PUSH_RECEIVED";

    public static final String DATA_TYPE_PUSH_OPENED = "PUSH_OPENED";
    /**
	 * 统计
	 * @param context
	 * @param type
	 */
	public static void count(final Context context, final String type) {
		// Only this overload logs; the type goes out under TAG.
		L.d(TAG, type);
		// Umeng records a plain event with no attributes.
		MobclickAgent.onEvent(context, type);
		// A null json means the POST carries only type and dt, with no json field.
		send(type, null);
	}

	/**
	 * 统计
	 * @param context
	 * @param type
	 * @param map
	 * @param obj
	 */
	public static void count(final Context context, final String type, Map<String, String> map, int obj) {
		// obj goes to Umeng as the event's numeric value but is never passed to send, so the stat
		// server never receives it.
		MobclickAgent.onEventValue(context, type, map, obj);
		// The map is created even when map is null, so send always gets a non-null map here and
		// posts json as "{}". The one-argument count passes null instead and posts no json field.
		LinkedHashMap<String, String> json = new LinkedHashMap<String, String>();
		if (map != null) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> en = it.next();
				String key = en.getKey();
				String value = en.getValue();
				json.put(key, value);
			}
		}
		send(type, json);
	}

	/**
	 * Same as the map form of count with value 0. The given LinkedHashMap is copied entry by entry
	 * into a new one before send, and its order is kept.
	 */
	public static void request(final Context context, final String type, final LinkedHashMap<String, String> json) {
		count(context, type, json, 0);
	}


	/**
	 * Can be called directly to reach only the stat server, without any Umeng event.
	 */
	public static void send(String type, LinkedHashMap<String, String> json) {
		// The map is fully built on the caller's thread before the Runnable captures it and is not
		// changed afterwards.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		// The timestamp is taken when send is called, not when the POST later runs.
		params.put("dt", DateUtil.sdfFormat(new Date()));
		// An empty but non-null map still produces a json field, with the value "{}".
		if (json != null) {
			JSONObject obj = new JSONObject();
			// The entries are visited in the LinkedHashMap's insertion order, so the JSON is built
			// in the order the caller put the keys.
			Iterator<Map.Entry<String, String>> iterator = json.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				JSONUtil.put(obj, key, value);
			}
			params.put("json", obj.toString());
		}
		// The POST is wrapped in a Runnable for ThreadUtil.executeCache rather than made in line.
		ThreadUtil.executeCache(new Runnable() {
			@Override
			public void run() {
				// Any result of the POST is discarded, so callers of count, request and send get
				// no signal of success or failure.
				VolleyUtils.synPostaMapRequest("http://stat.example/data/reqData.do", params);
			}
		});
	}


}
