/*
 * Holds app-wide configuration values fetched from the server in one shared SystemData object.
 * loadSystemData issues an asynchronous GET to VideoPlay.SYSTEM_CONFIG_URL. When a non-empty body
 * arrives, the callback parses it and overwrites the prices, ad settings and chat limits, rebuilds
 * the nested Sign, Bind, GiftOnLine and DynamicTab holders, and then posts a Dy event on the
 * default EventBus. Until that response arrives, fields keep their initializer values and the
 * nested holders stay null; getDynamicTab alone makes up default labels in that state. Callers
 * read values through getInstance and can subscribe to Dy to learn when fresh values are in place.
 */
package com.yd.paoba.data;

import android.util.Log;

import com.yd.paoba.VideoPlay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 系统配置相关数据
 */
public class SystemData {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static SystemData instance = new SystemData();
    private int zoneUserImgPrice; // 个人动态图片价格
    /**
     * The defaults of 10 here, and the other initializer values below, hold only until the first
     * non-empty config response; the callback then assigns whatever JSONUtil.getInt yields for
     * each key, with no check that keeps the default when a key is absent.
     */
    private int darenPrice = 10; // 达人变现资费，默认10
    private int youmiPrice = 10; // 悠蜜馆变现资费，默认10
    private int convertimePrice; // 时长转换成余额资费参数
    private int dayFreePrice; // 每天免费次数
    private int postMarkPrice; // 帖子标签显示价格
    private String drpaytip = ""; // 达人文字提示
    private String roomAdStartTime; // 悠蜜馆广告开始日期
    private String roomAdEndTime; // 悠蜜馆广告结束日期
    private String roomAdIcon; // 悠蜜馆广告图标
    private String roomAdUrl; // 悠蜜馆广告图标跳转地址
    private String h5url; // H5页面地址
    private String systemMessageId; // 系统消息的用户ID
    private int freeChatTime = 10;//免费的聊天时长
    private int chatTipTime = 2; //聊天提示时长
    private int smallPointValue = 100; //抽奖点转换百分比


    private int chatMonthprice = 2;//包月 付费多少元
    private int chatDay = 30;//包月 规定天数
    /**
     * Replaced only when the response carries a non-empty set_visit_show_num2 value; otherwise
     * this built-in string stays in effect.
     */
    private String showInterfaceNum = "1&3&3&10&3&3&10&3&3&10&3&3&10&3&3&10";

    /*签到奖励*/
    private SystemData.Sign sign; //签到
    /*绑定奖励*/
    private SystemData.Bind bind; //绑定
    /*线上定制化奖励礼物*/
    private SystemData.GiftOnLine giftOnLine;
    /*动态列表类型*/
    private DynamicTab dynamicTab;

    /**
     * Private, so the eagerly created instance above is the only one.
     */
    private SystemData() {
    }

    public static SystemData getInstance() {
        return instance;
    }

    /**
     * Returns at once and applies the result later in the callback, so reads made straight after
     * this call still see old or default values. Calling it again re-fetches, overwrites every
     * field and replaces each nested holder with a new object.
     */
    public void loadSystemData() {
        VolleyUtils.asyGetStrRequest(VideoPlay.SYSTEM_CONFIG_URL, new VolleyCallBack() {
            @Override
            public void onResponse(String result) {
                // A null or empty body leaves all fields untouched and posts no event, so
                // subscribers are not told about a failed load.
                if (!StringUtil.isEmpty(result)) {
                    L.d("===loadSystemData========", result);
                    // The server keys use a set_ prefix and differ from the field names; for
                    // example darenPrice comes from set_drprice and systemMessageId from
                    // set_manager_pl_user_id.
                    JSONObject jsonObject = JSONUtil.toJSONObject(result);
                    convertimePrice = JSONUtil.getInt(jsonObject, "set_convertime_price");
                    youmiPrice = JSONUtil.getInt(jsonObject, "set_youmi_price");
                    darenPrice = JSONUtil.getInt(jsonObject, "set_drprice");
                    drpaytip = JSONUtil.getString(jsonObject, "set_drpaytip");
                    dayFreePrice = JSONUtil.getInt(jsonObject, "set_dayfree_price");
                    postMarkPrice = JSONUtil.getInt(jsonObject, "set_postmark_price");
                    roomAdIcon = JSONUtil.getString(jsonObject, "set_room_ad_icon");
                    roomAdUrl = JSONUtil.getString(jsonObject, "set_room_ad_url");
                    zoneUserImgPrice = JSONUtil.getInt(jsonObject, "set_user_image_price");
                    roomAdStartTime = JSONUtil.getString(jsonObject, "set_room_ad_start_time");
                    roomAdEndTime = JSONUtil.getString(jsonObject, "set_room_ad_end_time");
                    h5url = JSONUtil.getString(jsonObject, "h5url");
                    systemMessageId = JSONUtil.getString(jsonObject, "set_manager_pl_user_id");
                    chatTipTime = JSONUtil.getInt(jsonObject, "set_chat_tip_time");
                    freeChatTime = JSONUtil.getInt(jsonObject, "set_free_chat_time");
                    smallPointValue = JSONUtil.getInt(jsonObject, "set_small_point_value");
                    chatMonthprice = JSONUtil.getInt(jsonObject, "set_chat_price_month");
                    chatDay = JSONUtil.getInt(jsonObject, "set_chat_day_month");

                    // The value is read twice: once to test it and once to store it.
                    if (!StringUtil.isEmpty(JSONUtil.getString(jsonObject, "set_visit_show_num2"))) {
                        showInterfaceNum = JSONUtil.getString(jsonObject, "set_visit_show_num2");
                    }

                    // Each nested section is rebuilt as a new holder object rather than updated in
                    // place, so a reference obtained earlier through getSign, getBind or
                    // getGiftOnLine keeps the previous values.
                    JSONObject signJob = JSONUtil.getJSONObject(jsonObject, "sign");
                    sign = new Sign();
                    sign.setGiftId(JSONUtil.getString(signJob, "sign_gift_id"));
                    sign.setGiftName(JSONUtil.getString(signJob, "sign_gift_name"));
                    sign.setGiftNum(JSONUtil.getInt(signJob, "sign_gift_num"));

                    JSONObject bindJob = JSONUtil.getJSONObject(jsonObject, "bind");
                    bind = new Bind();
                    bind.setGiftId(JSONUtil.getString(bindJob, "bind_gift_id"));
                    bind.setGiftName(JSONUtil.getString(bindJob, "bind_gift_name"));
                    bind.setPhoneGiftNum(JSONUtil.getInt(bindJob, "bind_phone_gift_num"));
                    bind.setWechatGiftNum(JSONUtil.getInt(bindJob, "bind_wechat_gift_num"));
                    bind.setEmailGiftNum(JSONUtil.getInt(bindJob, "bind_email_gift_num"));

                    JSONObject liveGiftJb = JSONUtil.getJSONObject(jsonObject, "onlineCreate");
                    giftOnLine = new GiftOnLine();
                    giftOnLine.setGiftId(JSONUtil.getString(liveGiftJb, "online_free_gift_id"));
                    giftOnLine.setGiftName(JSONUtil.getString(liveGiftJb, "online_free_gift_name"));
                    giftOnLine.setGiftIcon(JSONUtil.getString(liveGiftJb, "online_free_gift_icon"));

                    // 服务端未配置的标签使用默认名称
                    JSONObject dynamicTabJb = JSONUtil.getJSONObject(jsonObject, "dynamic_tab");

                    // Eight labels are read from dynamic_tab, and each empty one is replaced by a
                    // fixed Chinese default; for example, an empty dynamic_tab_position2 yields
                    // "私密". Position5 and position6 are not read here, so they stay null on a
                    // loaded tab.
                    dynamicTab = new DynamicTab();
                    dynamicTab.setPosition1(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position1")) ? "视频" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position1"));
                    dynamicTab.setPosition2(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position2")) ? "私密" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position2"));
                    dynamicTab.setPosition3(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position3")) ? "房间" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position3"));
                    dynamicTab.setPosition4(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position4")) ? "点播达人" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position4"));
                    dynamicTab.setPosition9(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position9")) ? "陪聊达人" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position9"));
                    dynamicTab.setPosition10(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position10")) ? "附近达人" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position10"));
                    dynamicTab.setPosition7(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position7")) ? "推荐" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position7"));
                    dynamicTab.setPositoin8(StringUtil.isEmpty(JSONUtil.getString(dynamicTabJb, "dynamic_tab_position8")) ? "最新" : JSONUtil.getString(dynamicTabJb, "dynamic_tab_position8"));
                    // Posted only after every field and holder above has been assigned, so a
                    // subscriber handling Dy reads a complete set of values.
                    EventBus.getDefault().post(new Dy());
                    Log.e("_______________1111111111_______", dynamicTab.toString());
                }
            }
        });
    }

    /**
     * Carries no data; its type alone signals on the EventBus that loadSystemData has applied a
     * response. As a non-static inner class, each instance is bound to the SystemData instance
     * that created it.
     */
    public class Dy {
    }

    /**
     * Never returns null: before a config response has been applied it builds a default tab, and
     * afterwards it returns the stored tab itself.
     */
    public DynamicTab getDynamicTab() {
        DynamicTab tab;
        // Because a new object is built on every call, changes a caller makes to it are lost. The
        // default fills all ten positions, with position5 and position9 both "陪聊达人" and position6
        // and position10 both "附近达人".
        if (dynamicTab == null) {
            // 尚未加载配置时返回默认标签，不保存
            tab = new DynamicTab();
            tab.setPosition1("视频");
            tab.setPosition2("私密");
            tab.setPosition3("房间");
            tab.setPosition4("点播达人");
            tab.setPosition5("陪聊达人");
            tab.setPosition6("附近达人");
            tab.setPosition7("推荐");
            tab.setPositoin8("最新");
            tab.setPosition9("陪聊达人");
            tab.setPosition10("附近达人");
        } else {
            // The shared instance is returned, not a copy, so a caller that edits it changes what
            // every later caller sees until the next load replaces it.
            tab = dynamicTab;
        }
        return tab;
    }

    /**
     * A non-null value set here makes getDynamicTab stop building defaults; a later config
     * response still replaces it.
     */
    public void setDynamicTab(DynamicTab dynamicTab) {
        this.dynamicTab = dynamicTab;
    }

    /**
     * Null until the first non-empty config response unless set through setSign.
     */
    public SystemData.Sign getSign() {
        return sign;
    }

    public void setSign(SystemData.Sign sign) {
        this.sign = sign;
    }

    /**
     * Null until the first non-empty config response unless set through setBind.
     */
    public SystemData.Bind getBind() {
        return bind;
    }

    public void setBind(SystemData.Bind bind) {
        this.bind = bind;
    }

    /**
     * Null until the first non-empty config response unless set through setGiftOnLine.
     */
    public SystemData.GiftOnLine getGiftOnLine() {
        return giftOnLine;
    }

    public void setGiftOnLine(SystemData.GiftOnLine giftOnLine) {
        this.giftOnLine = giftOnLine;
    }

    public int getZoneUserImgPrice() {
        return zoneUserImgPrice;
    }

    public void setZoneUserImgPrice(int zoneUserImgPrice) {
        this.zoneUserImgPrice = zoneUserImgPrice;
    }

    public int getDarenPrice() {
        return darenPrice;
    }

    public void setDarenPrice(int darenPrice) {
        this.darenPrice = darenPrice;
    }

    public int getYoumiPrice() {
        return youmiPrice;
    }

    public void setYoumiPrice(int youmiPrice) {
        this.youmiPrice = youmiPrice;
    }

    public String getDrpaytip() {
        return drpaytip;
    }


    public void setDrpaytip(String drpaytip) {
        this.drpaytip = drpaytip;
    }

    public int getConvertimePrice() {
        return convertimePrice;
    }

    public void setConvertimePrice(int convertimePrice) {
        this.convertimePrice = convertimePrice;
    }

    public int getDayFreePrice() {
        return dayFreePrice;
    }

    public void setDayFreePrice(int dayFreePrice) {
        this.dayFreePrice = dayFreePrice;
    }

    public int getPostMarkPrice() {
        return postMarkPrice;
    }

    public void setPostMarkPrice(int postMarkPrice) {
        this.postMarkPrice = postMarkPrice;
    }

    public String getRoomAdIcon() {
        return roomAdIcon;
    }

    public void setRoomAdIcon(String roomAdIcon) {
        this.roomAdIcon = roomAdIcon;
    }

    public String getRoomAdUrl() {
        return roomAdUrl;
    }

    public void setRoomAdUrl(String roomAdUrl) {
        this.roomAdUrl = roomAdUrl;
    }

    public String getRoomAdStartTime() {
        return roomAdStartTime;
    }

    public void setRoomAdStartTime(String roomAdStartTime) {
        this.roomAdStartTime = roomAdStartTime;
    }

    public String getRoomAdEndTime() {
        return roomAdEndTime;
    }

    public void setRoomAdEndTime(String roomAdEndTime) {
        this.roomAdEndTime = roomAdEndTime;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getSystemMessageId() {
        return systemMessageId;
    }

    public void setSystemMessageId(String systemMessageId) {
        this.systemMessageId = systemMessageId;
    }

    public int getFreeChatTime() {
        return freeChatTime;
    }

    public void setFreeChatTime(int freeChatTime) {
        this.freeChatTime = freeChatTime;
    }

    public int getChatTipTime() {
        return chatTipTime;
    }

    public void setChatTipTime(int chatTipTime) {
        this.chatTipTime = chatTipTime;
    }

    public int getSmallPointValue() {
        return smallPointValue;
    }

    public void setSmallPointValue(int smallPointValue) {
        this.smallPointValue = smallPointValue;
    }

    public int getChatMonthprice() {
        return chatMonthprice;
    }

    public void setChatMonthprice(int chatMonthprice) {
        this.chatMonthprice = chatMonthprice;
    }

    public int getChatDay() {
        return chatDay;
    }

    public void setChatDay(int chatDay) {
        this.chatDay = chatDay;
    }

    /**
     * Returns the server's set_visit_show_num2 value when one was supplied, and otherwise the
     * built-in default string.
     */
    public String getShowInterfaceNum() {
        return showInterfaceNum;
    }

    /**
     * A value set here survives a later load whenever that response has no non-empty
     * set_visit_show_num2, because the callback only overwrites this field in that case.
     */
    public void setShowInterfaceNum(String showInterfaceNum) {
        this.showInterfaceNum = showInterfaceNum;
    }

    /**
     * Reward data read from the "sign" section: a single gift given by id and name, together with
     * a count.
     */
    public static class Sign {
        private String giftId;
        private String giftName;
        private int giftNum;

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }
    }

    /**
     * Data from the "bind" section: one gift id and name shared by three separate counts for
     * phone, WeChat and email binding.
     */
    public static class Bind {
        private String giftId;
        private String giftName;
        private int wechatGiftNum;
        private int phoneGiftNum;
        private int emailGiftNum;

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getWechatGiftNum() {
            return wechatGiftNum;
        }

        public void setWechatGiftNum(int wechatGiftNum) {
            this.wechatGiftNum = wechatGiftNum;
        }

        public int getPhoneGiftNum() {
            return phoneGiftNum;
        }

        public void setPhoneGiftNum(int phoneGiftNum) {
            this.phoneGiftNum = phoneGiftNum;
        }

        public int getEmailGiftNum() {
            return emailGiftNum;
        }

        public void setEmailGiftNum(int emailGiftNum) {
            this.emailGiftNum = emailGiftNum;
        }
    }

    /**
     * Data from the "onlineCreate" section: the id, name and icon of a free gift; unlike Sign and
     * Bind, it has no count.
     */
    public static class GiftOnLine {
        private String giftId;
        private String giftName;
        private String giftIcon;

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }
    }

    /**
     * Labels for the dynamic-list tabs, keyed by position number. Only the default path in
     * getDynamicTab fills position5 and position6. The field and accessors for position 8 are
     * spelled positoin8, and callers must use that spelling.
     */
    public static class DynamicTab {
        private String position1;
        private String position2;
        private String position3;
        private String position4;
        private String position5;
        private String position6;
        private String position9;
        private String position10;
        private String position7;
        private String positoin8;

        public String getPosition9() {
            return position9;
        }

        public void setPosition9(String position9) {
            this.position9 = position9;
        }

        public String getPosition10() {
            return position10;
        }

        public void setPosition10(String position10) {
            this.position10 = position10;
        }

        public String getPosition7() {
            return position7;
        }

        public void setPosition7(String position7) {
            this.position7 = position7;
        }

        public String getPositoin8() {
            return positoin8;
        }

        public void setPositoin8(String positoin8) {
            this.positoin8 = positoin8;
        }

        public String getPosition1() {
            return position1;
        }

        public void setPosition1(String position1) {
            this.position1 = position1;
        }

        public String getPosition2() {
            return position2;
        }

        public void setPosition2(String position2) {
            this.position2 = position2;
        }

        public String getPosition3() {
            return position3;
        }

        public void setPosition3(String position3) {
            this.position3 = position3;
        }

        public String getPosition4() {
            return position4;
        }

        public void setPosition4(String position4) {
            this.position4 = position4;
        }

        public String getPosition5() {
            return position5;
        }

        public void setPosition5(String position5) {
            this.position5 = position5;
        }

        public String getPosition6() {
            return position6;
        }

        public void setPosition6(String position6) {
            this.position6 = position6;
        }
    }
}
