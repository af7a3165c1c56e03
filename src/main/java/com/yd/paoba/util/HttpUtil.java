/*
 * Calls the app's backend over HTTP and turns the JSON replies into domain objects for user lists,
 * profiles, zones, gifts, charges and income. Request methods build a URL, a JSON body or a string
 * map and send it through VolleyUtils. The "syn" calls hand back the reply string for the caller
 * to use, and the "asy" calls are fired with a callback or with none. Most parsers first require a
 * non-empty reply whose "res" is "1" (or the integer 1), then walk "data" with JSONUtil and fill
 * new objects. Several list parsers also read the current location from LocationFactory to set a
 * display distance, and pick a random handful of personality and interest tags for each user. No
 * state is shared between calls apart from the constant log tag.
 */
package com.yd.paoba.util;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.BuyConversation;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.dom.Charge;
import com.yd.paoba.dom.ChargeItem;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.dom.FirstCharge;
import com.yd.paoba.dom.Gardlist;
import com.yd.paoba.dom.GiftItem;
import com.yd.paoba.dom.Intertem;
import com.yd.paoba.dom.MyRcGift;
import com.yd.paoba.dom.NewZoneBottom;
import com.yd.paoba.dom.NewZoneNews;
import com.yd.paoba.dom.ProtextPersonList;
import com.yd.paoba.dom.RecivieGift;
import com.yd.paoba.dom.RichesCharm;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.dom.User;
import com.yd.paoba.dom.UsersFlock;
import com.yd.paoba.dom.WithDraw;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.dom.ZoneIntroduce;
import com.yd.paoba.dom.ZonePagerImage;
import com.yd.paoba.dom.ZoneVideo;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Log tag passed to L by the methods below, including the anonymous callback inside
	 * collectFeed, which reaches it as HttpUtil.TAG.
	 */
	private static String TAG = "HttpUtil";

	/**
	 * Fire-and-forget start report: the JSON from VideoPlay.getStartJson is posted asynchronously
	 * with a null callback, so nothing is read back and the method returns without waiting for the
	 * request.
	 */
	public static void appStart() {
		VolleyUtils.asyPostJoRequest("http://vid.app.example/start/start.do", VideoPlay
				.getStartJson().toString(), null);
	}

	/**
	 * Expects a bare JSON array with no "res" or "data" wrapper, and builds one user per element
	 * from head icon, user id and user name. An element that fails getJSONObject is logged and
	 * skipped, so the result can be shorter than the array. An empty reply gives an empty list,
	 * not null.
	 */
	public static List<OrderedUserInfo> parseBoughtDaren(String resp) {
		List<OrderedUserInfo> OrderedUserInfos = new LinkedList<OrderedUserInfo>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = JSONUtil.toJSONArray(resp);
			for (int j = 0; j < array.length(); j++) {
				try {
					OrderedUserInfo userInfo = new OrderedUserInfo();
					jsonObject = array.getJSONObject(j);
					userInfo.setHeadIcon(JSONUtil
							.getString(jsonObject, "headIcon"));
					userInfo.setUserId(JSONUtil.getString(jsonObject, "userId"));
					userInfo.setUserName(JSONUtil.getString(jsonObject,
							"userName"));
					OrderedUserInfos.add(userInfo);
				} catch (JSONException e) {
					L.e("", "", e);
				}
			}
		}
		return OrderedUserInfos;
	}

	/**
	 * Unlike parseBoughtDaren, this parser expects the wrapped form. The list is filled only when
	 * "res" is "1", and each "data" element contributes nothing but its userId. Elements that fail
	 * to load as objects are logged and skipped.
	 */
	public static List<OrderedUserInfo> parseBoughtDarenImg(String resp) {
		List<OrderedUserInfo> OrderedUserInfos = new LinkedList<OrderedUserInfo>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(jsonObject, "data");
				for (int j = 0; j < array.length(); j++) {
					try {
						OrderedUserInfo userInfo = new OrderedUserInfo();
						JSONObject json = array.getJSONObject(j);
						userInfo.setUserId(JSONUtil.getString(json, "userId"));
						OrderedUserInfos.add(userInfo);
					} catch (JSONException e) {
						L.e("", "", e);
					}
				}
			}
		}
		return OrderedUserInfos;
	}

	/**
	 * Builds nearby-user cards from "data" when "res" is "1". The device location is read once
	 * before the loop and reused for every element. When it is null no distance is set on any
	 * user. Each user also gets at most three tags picked at random from its combined temperament
	 * and interest arrays.
	 */
	public static List<TalentUser> parseNearDaRen(String resp) {
		List<TalentUser> talentUsers = new LinkedList<TalentUser>();
		BDLocation location = LocationFactory.getInstance().getLocation();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject object = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(object, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(object, "data");
				for (int i = 0; i < array.length(); i++) {
					TalentUser user = new TalentUser();
					JSONObject jsonObject = JSONUtil.getJSONObject(array, i);
					user.setHeadIcon(JSONUtil.getString(jsonObject, "headIcon"));
					// 简介
					user.setDarenIntroduce(JSONUtil.getString(jsonObject,
							"description"));
					user.setName(JSONUtil.getString(jsonObject, "nickname"));
					user.setUserId(JSONUtil.getString(jsonObject, "userId"));
					user.setLongitude(JSONUtil.getDouble(jsonObject,
							"longitude"));
					user.setLatitude(JSONUtil.getDouble(jsonObject, "latitude"));
					user.setIsOnline(JSONUtil.getString(jsonObject, "isOnline"));
					user.setIsStar(JSONUtil.getInt(jsonObject, "isStar"));
					// 性格与兴趣，随机选取最多3个
					try {
						// Temperament entries go into the pool first and interest entries after
						// them, each marked with the type string set below. A JSONException
						// anywhere in this block leaves the tag list unset for this user, but the
						// user is still added further down.
						JSONArray temArray = JSONUtil.getJSONArray(jsonObject,
								"temperamentStyle");
						JSONArray interArray;
						int size;
						Intertem intertem;
						List<Intertem> interestList = new LinkedList<Intertem>(), list = new LinkedList<Intertem>();
						for (int j = 0; j < temArray.length(); j++) {
							JSONObject temObject = temArray.getJSONObject(j);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(temObject,
									"teName"));
							intertem.setType("inter");
							interestList.add(intertem);
						}
						interArray = JSONUtil.getJSONArray(jsonObject,
								"interestStyle");
						for (int k = 0; k < interArray.length(); k++) {
							JSONObject interObject = interArray.getJSONObject(k);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(interObject,
									"interestName"));
							intertem.setType("tem");
							interestList.add(intertem);
						}
						// The pick is capped at three. Example: 2 temperaments plus 3 interests
						// make 5 candidates, so 3 are drawn; 1 candidate gives 1 draw; an empty
						// pool skips the loop and sets an empty list.
						size = interestList.size() > 3 ? 3 : interestList
								.size();
						for (int l = 0; l < size; l++) {
							// Each draw takes a random index within the current pool size and
							// removes the chosen entry, so later draws come from the smaller pool.
							// With 5 candidates the bounds are 5, then 4, then 3.
							intertem = interestList.get(new Random()
									.nextInt(interestList.size()));
							interestList.remove(interestList.indexOf(intertem));
							list.add(intertem);
						}
						user.setIntersettemList(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 距离
					if (location != null) {
						// A positive latitude or longitude is taken as a usable position, and the
						// distance is computed locally from the device fix and then formatted.
						// When both are zero or negative, the server's own "distance" string is
						// shown as is. Example: latitude 0 and longitude 0 fall back to the server
						// value.
						if (user.getLatitude() > 0 || user.getLongitude() > 0) {
							double d = NumUtil.distance(location.getLongitude(),
									location.getLatitude(),
									user.getLongitude(), user.getLatitude());
							user.setDistance(NumUtil.formatDistance(d));
						} else {
							user.setDistance(JSONUtil.getString(jsonObject,
									"distance"));
						}
					}
					talentUsers.add(user);
				}
			}
		}
		return talentUsers;
	}

	/**
	 * Groups interaction users into lists of six for the caller. Each user carries coordinates,
	 * online and star flags and charm points. Only complete groups reach the result. With 14
	 * elements, two groups of six are returned and the last two users are not. A JSONException
	 * ends parsing and returns the groups completed so far.
	 */
	public static List<List<TalentUser>> parseInteract(String resp) {
		List<List<TalentUser>> TalentUsers = new LinkedList<List<TalentUser>>();
		List<TalentUser> interactItems = null;
		BDLocation location = LocationFactory.getInstance().getLocation();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(jsonObject, "data");
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject json = array.getJSONObject(i);
						// The working group is created only at index 0. An empty "data" array
						// therefore leaves it null and returns an empty outer list.
						if (i == 0) {
							interactItems = new LinkedList<TalentUser>();
						}
						TalentUser talentUser = new TalentUser();
						talentUser.setUserId(JSONUtil.getString(json, "userId"));
						talentUser.setHeadIcon(JSONUtil.getString(json,
								"headIcon"));
						talentUser.setLatitude(JSONUtil.getDouble(json,
								"latitude"));
						talentUser.setLongitude(JSONUtil.getDouble(json,
								"longitude"));
						talentUser
								.setName(JSONUtil.getString(json, "nickname"));
						talentUser.setIsOnline(JSONUtil.getString(json,
								"isOnline"));
						talentUser.setIsStar(JSONUtil.getInt(json, "isStar"));
						talentUser.setCharmCurrentPoints(JSONUtil.getInt(json,
								"charmCurrentPoints"));
						// 距离
						if (location != null) {
							double d = NumUtil.distance(
									location.getLongitude(),
									location.getLatitude(),
									talentUser.getLongitude(),
									talentUser.getLatitude());
							talentUser.setDistance(NumUtil.formatDistance(d));
						}
						interactItems.add(talentUser);
						// 每6个一组
						if ((i + 1) % 6 == 0) {
							TalentUsers.add(interactItems);
							interactItems = new LinkedList<TalentUser>();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return TalentUsers;
					}
				}
			}
		}
		return TalentUsers;
	}

	/**
	 * Fills the same card fields as parseNearDaRen plus the random pick of at most three tags.
	 * Here "data" is read as a string and parsed again into an array, and the distance is computed
	 * from the coordinates whenever a device location exists, with no fallback to a server
	 * distance.
	 */
	public static List<TalentUser> parseInteractMore(String resp) {
		List<TalentUser> talentUsers = new LinkedList<TalentUser>();
		BDLocation location = LocationFactory.getInstance().getLocation();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.toJSONArray(JSONUtil.getString(
						jsonObject, "data"));
				for (int i = 0; i < array.length(); i++) {
					TalentUser talentUser = new TalentUser();
					try {
						jsonObject = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					talentUser.setUserId(JSONUtil.getString(jsonObject,
							"userId"));
					talentUser.setHeadIcon(JSONUtil.getString(jsonObject,
							"headIcon"));
					talentUser.setDarenIntroduce(JSONUtil.getString(jsonObject,
							"description"));
					talentUser.setName(JSONUtil.getString(jsonObject,
							"nickname"));
					talentUser.setLongitude(JSONUtil.getDouble(jsonObject,
							"longitude"));
					talentUser.setLatitude(JSONUtil.getDouble(jsonObject,
							"latitude"));
					talentUser.setName(JSONUtil.getString(jsonObject,
							"nickname"));
					talentUser.setIsOnline(JSONUtil.getString(jsonObject,
							"isOnline"));
					talentUser.setIsStar(JSONUtil.getInt(jsonObject, "isStar"));
					// 性格与兴趣，随机选取最多3个
					try {
						// The tag pick repeats parseNearDaRen's logic: temperament entries then
						// interest entries are pooled, and at most three distinct entries are
						// drawn at random. A JSONException leaves this user's tag list unset.
						JSONArray temArray = JSONUtil.getJSONArray(jsonObject,
								"temperamentStyle");
						JSONArray interArray;
						int size;
						Intertem intertem;
						List<Intertem> interestList = new LinkedList<Intertem>(), list = new LinkedList<Intertem>();
						for (int j = 0; j < temArray.length(); j++) {
							JSONObject temObject = temArray.getJSONObject(j);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(temObject,
									"teName"));
							intertem.setType("inter");
							interestList.add(intertem);
						}
						interArray = JSONUtil.getJSONArray(jsonObject,
								"interestStyle");
						for (int k = 0; k < interArray.length(); k++) {
							JSONObject interObject = interArray
									.getJSONObject(k);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(interObject,
									"interestName"));
							intertem.setType("tem");
							interestList.add(intertem);
						}
						size = interestList.size() > 3 ? 3 : interestList
								.size();
						for (int l = 0; l < size; l++) {
							intertem = interestList.get(new Random()
									.nextInt(interestList.size()));
							interestList.remove(interestList.indexOf(intertem));
							list.add(intertem);
						}
						talentUser.setIntersettemList(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 距离
					if (location != null) {
						double d = NumUtil.distance(location.getLongitude(),
								location.getLatitude(),
								talentUser.getLongitude(),
								talentUser.getLatitude());
						talentUser.setDistance(NumUtil.formatDistance(d));
					}
					talentUsers.add(talentUser);
				}
			}
		}
		return talentUsers;
	}

	/**
	 * Parses entries for the group list: follow count, age, height, V-user flag, received gifts,
	 * the nested "audio" and "image" objects, and at most four random tags. As in
	 * parseInteractMore, "data" is parsed again from its string form, and the distance is computed
	 * from the coordinates whenever a device location exists.
	 */
	public static List<UsersFlock> parseUsersFlock(String resp) {
		List<UsersFlock> usersFlocks = new LinkedList<UsersFlock>();
		BDLocation location = LocationFactory.getInstance().getLocation();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.toJSONArray(JSONUtil.getString(
						jsonObject, "data"));
				for (int i = 0; i < array.length(); i++) {

					UsersFlock usersFlock = new UsersFlock();
					try {
						jsonObject = array.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					usersFlock
							.setUserId(JSONUtil.getString(jsonObject, "userId"));
					usersFlock.setNickname(JSONUtil.getString(jsonObject,
							"nickname"));
					usersFlock.setLongitude(JSONUtil.getDouble(jsonObject,
							"longitude"));
					usersFlock.setLatitude(JSONUtil.getDouble(jsonObject,
							"latitude"));
					usersFlock.setIsOnline(JSONUtil.getString(jsonObject,
							"isOnline"));
					usersFlock.setIsStart(JSONUtil
							.getInt(jsonObject, "isStar"));
					usersFlock.setBookNum(JSONUtil.getInt(jsonObject,
							"bookNum"));
					usersFlock.setAge(JSONUtil.getInt(jsonObject, "age"));
					// A height of zero or below is stored as 0, and a positive height is read
					// again and stored. Example: -5 becomes 0, 170 stays 170.
					int height = JSONUtil.getInt(jsonObject, "height");
					usersFlock.setHeight(height > 0 ? JSONUtil.getInt(
							jsonObject, "height") : 0);
					usersFlock.setIsVUser(JSONUtil.getString(jsonObject,
							"isVUser"));
					usersFlock.setReceiveGift(JSONUtil.getInt(jsonObject,
							"receiveGift"));
					// Audio URL and duration come from the nested "audio" object, not from the
					// entry itself.
					JSONObject jsonObject2 = JSONUtil.getJSONObject(
							jsonObject, "audio");
					String audioUrl = JSONUtil
							.getString(jsonObject2, "audioUrl");
					usersFlock.setAudioUrl(audioUrl);
					usersFlock.setAudioSeconds(JSONUtil.getInt(jsonObject2,
							"audioSeconds"));
					JSONObject jsonObject3 = JSONUtil.getJSONObject(
							jsonObject, "image");
					// A play URL is set only when the image object's type is "video". The type and
					// the image URL are stored whatever the type is.
					if ("video".equals(JSONUtil.getString(jsonObject3,
							"imageType"))) {
						String playUrl = JSONUtil.getString(jsonObject3,
								"playUrl");
						usersFlock.setPlayUrl(playUrl);
					}
					usersFlock.setImageType(JSONUtil.getString(jsonObject3,
							"imageType"));
					usersFlock.setImageUrl(JSONUtil.getString(jsonObject3,
							"imageUrl"));
					// 性格与兴趣，随机选取最多4个
					try {
						JSONArray temArray = JSONUtil.getJSONArray(jsonObject,
								"temperamentStyle");
						JSONArray interArray;
						int size;
						Intertem intertem;
						List<Intertem> interestList = new LinkedList<Intertem>(), list = new LinkedList<Intertem>();
						for (int j = 0; j < temArray.length(); j++) {
							JSONObject temObject = temArray.getJSONObject(j);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(temObject,
									"teName"));
							intertem.setType("inter");
							interestList.add(intertem);
						}
						interArray = JSONUtil.getJSONArray(jsonObject,
								"interestStyle");
						for (int k = 0; k < interArray.length(); k++) {
							JSONObject interObject = interArray
									.getJSONObject(k);
							intertem = new Intertem();
							intertem.setName(JSONUtil.getString(interObject,
									"interestName"));
							intertem.setType("tem");
							interestList.add(intertem);
						}
						// The cap here is four rather than three. With 6 candidates, four distinct
						// tags are drawn from pools of 6, 5, 4 and 3.
						size = interestList.size() > 4 ? 4 : interestList
								.size();
						for (int l = 0; l < size; l++) {
							intertem = interestList.get(new Random()
									.nextInt(interestList.size()));
							interestList.remove(interestList.indexOf(intertem));
							list.add(intertem);
						}
						usersFlock.setIntersettemList(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 距离
					if (location != null) {
						double d = NumUtil.distance(location.getLongitude(),
								location.getLatitude(),
								usersFlock.getLongitude(),
								usersFlock.getLatitude());
						usersFlock.setDistance(NumUtil.formatDistance(d));
					}
					usersFlocks.add(usersFlock);
				}
			}
		}
		return usersFlocks;
	}

	/**
	 * Fetches the first-charge packs with a fixed versionCode of 1 and waits for the reply string.
	 * Each pack takes its price, goods id and status, plus an item list built from "listData". Any
	 * exception while reading stops the whole loop: packs already added are returned and the rest
	 * are dropped.
	 */
	public static List<FirstCharge> loadFirstCharge() {
		List<FirstCharge> firstCharges = new LinkedList<FirstCharge>();
		StringBuilder sb = new StringBuilder("http://pay.app.example/charge/getFirstPacksList.do");
		sb.append("?versionCode=").append(1);
		String resp = VolleyUtils.synGetStrRequest(sb.toString());
		L.d(TAG,
				"=============loadFirstCharge  首充==========" + resp);
		if (!StringUtil.isEmpty(resp)) {
			JSONObject object = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(object, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(object, "data");
				FirstCharge firstCharge;
				JSONObject jsonObject;
				JSONArray iArray;
				JSONObject iObject;
				try {
					for (int i = 0; i < array.length(); i++) {
						firstCharge = new FirstCharge();
						jsonObject = JSONUtil.getJSONObject(array, i);
						firstCharge.setPrice(JSONUtil.getInt(jsonObject,
								"price"));
						firstCharge.setGoodsId(JSONUtil.getInt(jsonObject,
								"goodsId"));
						firstCharge.setStatus(JSONUtil.getInt(jsonObject,
								"status"));
						iArray = JSONUtil.getJSONArray(jsonObject, "listData");
						List<FirstCharge.FirstChargeItem> firstChargeItems = new LinkedList<FirstCharge.FirstChargeItem>();
						for (int j = 0; j < iArray.length(); j++) {
							iObject = iArray.getJSONObject(j);
							// FirstChargeItem is a non-static inner class, so each item is created
							// through the pack instance it will belong to.
							FirstCharge.FirstChargeItem firstChargeItem = firstCharge.new FirstChargeItem();
							firstChargeItem.setImageUrl(JSONUtil.getString(
									iObject, "imageUrl"));
							firstChargeItem.setName(JSONUtil.getString(iObject,
									"name"));
							firstChargeItem.setNum(JSONUtil.getString(iObject,
									"num"));
							firstChargeItems.add(firstChargeItem);
						}
						firstCharge.setItems(firstChargeItems);
						firstCharges.add(firstCharge);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return firstCharges;
	}

	/**
	 * Resolves a playable URL for a video id in up to three requests, and the first reply's "type"
	 * decides the path. "PLAY" returns its playUrl directly. "PARSE" downloads the page at playUrl
	 * and posts that body with the "source" value to the parse endpoint, then returns the
	 * "playUrl" from that reply's data. Any other type, an empty reply, or a "res" other than "1"
	 * at either step yields "".
	 */
	public static String loadUserPlayUrl(int id) {
		StringBuilder sb = new StringBuilder("http://user.app.example/user/videoplay.do");
		sb.append("?id=").append(id);
		sb.append("&parseState=1"); // 解析播放地址
		String resp = VolleyUtils.synGetStrRequest(sb.toString());
		L.d("loadUserPlayUrl===resp=", resp.toString());

		if (!StringUtil.isEmpty(resp)) {
			JSONObject object = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(object, "res"))) {
				object = JSONUtil.getJSONObject(object, "data");
				String urlType = JSONUtil.getString(object, "type");
				String playUrl = JSONUtil.getString(object, "playUrl");
				String source = JSONUtil.getString(object, "source");

				if ("PLAY".equals(urlType)) { // 直接播放
					return playUrl;
				} else if ("PARSE".equals(urlType)) { // 地址解析播放
					// The page at playUrl is fetched by the app itself. Its raw body goes back to
					// the server as "respstr" together with "source", and the server returns the
					// final address.
					resp = VolleyUtils.synGetStrRequest(playUrl);
					if (!StringUtil.isEmpty(resp)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("source", source);
						map.put("respstr", resp);
						resp = VolleyUtils.synPostaMapRequest(
								"http://user.app.example/user/parseurl.do", map);
						L.d(TAG, "parseurl PARSE:" + resp.toString());
						if (!StringUtil.isEmpty(resp)) {
							JSONObject json = JSONUtil.toJSONObject(resp);
							if ("1".equals(JSONUtil.getString(json, "res"))) {
								json = JSONUtil.getJSONObject(json, "data");
								return JSONUtil.getString(json, "playUrl");
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * 查询订单详情
	 * 
	 * @param payType
	 *            类型
	 */
	public static String queryOrder(String payType, String orderNo,
			String transId) {
		// payType is always sent. orderNo and transId are appended only when non-empty, so either
		// one alone can identify the order. The reply string is returned without parsing.
		StringBuilder url = new StringBuilder(
				"http://pay.app.example/chatPay/orderResultSure.do?payType=" + payType);
		if (!StringUtil.isEmpty(orderNo)) {
			url.append("&orderNo=").append(orderNo);
		}
		if (!StringUtil.isEmpty(transId)) {
			url.append("&transId=").append(transId);
		}
		String resp = VolleyUtils.synGetStrRequest(url.toString());
		return resp;
	}

	/**
	 * Returns data.point when "res" is "1". An empty reply or any other "res" gives -1, which lets
	 * callers tell a failed lookup from a real balance of zero.
	 */
	public static int getUserPoint() {
		String resp = VolleyUtils
				.synGetStrRequest("http://user.app.example/user/getUserPoint.do");
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				json = JSONUtil.getJSONObject(json, "data");
				return JSONUtil.getInt(json, "point");
			}
		}
		return -1;
	}

	/**
	 * Parses the signed-in user's profile from the top-level object without checking "res". An
	 * empty reply returns a freshly constructed User with nothing read into it. The two tag lists
	 * are built at the end from "temperamentStyle" and "interestStyle".
	 */
	public static User parseloadUser(String resp) {
		User user = new User();
		List<Intertem> temList = new LinkedList<Intertem>();
		List<Intertem> interList = new LinkedList<Intertem>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			user.setMyPoint(JSONUtil.getInt(jsonObject, "myPoint"));
			user.setNickName(JSONUtil.getString(jsonObject, "nickName"));
			user.setHeadImg(JSONUtil.getString(jsonObject, "headImg"));
			user.setDescription(JSONUtil.getString(jsonObject, "description"));
			user.setTodaySignPoint(JSONUtil
					.getInt(jsonObject, "todaySignPoint"));
			user.setTomorrowSignPoint(JSONUtil.getInt(jsonObject,
					"tomorrowSignPoint"));
			user.setEndDate(JSONUtil.getString(jsonObject, "endDate"));
			// Grade arrives as a string and an empty value becomes 0. A non-empty value that is
			// not a number makes Integer.parseInt throw NumberFormatException, which this method
			// does not catch.
			if (!StringUtil.isEmpty(JSONUtil.getString(jsonObject, "grade"))) {
				user.setGrade(Integer.parseInt(JSONUtil.getString(jsonObject,
						"grade")));
			} else {
				user.setGrade(0);
			}
			// The audio duration is read only when an audio URL is present, so a user without
			// audio keeps the default seconds.
			if (!StringUtil.isEmpty(JSONUtil.getString(jsonObject, "audioUrl"))) {
				user.setAudioUrl(JSONUtil.getString(jsonObject, "audioUrl"));
				user.setAudioSeconds(JSONUtil
						.getInt(jsonObject, "audioSeconds"));
			}
			user.setSevenDayFree(JSONUtil.getString(jsonObject, "dayFreeTime"));
			user.setUserType(JSONUtil.getString(jsonObject, "userType"));
			user.setPostMarkNumber(JSONUtil.getInt(jsonObject,
					"postMarkNumber"));
			user.setPicNumber(JSONUtil.getInt(jsonObject, "picNumber"));
			user.setVideoNumber(JSONUtil.getInt(jsonObject, "videoNumber"));
			// firstImagePointStatus 首次上传生活照积分状态
			user.setFirstImagePointStatus(JSONUtil.getInt(jsonObject,
					"firstImagePointStatus"));
			user.setFirstChargeDisplayStatus(JSONUtil.getInt(jsonObject,
					"firstChargeDisplayStatus"));
			// 获取年龄
			user.setAge(JSONUtil.getString(jsonObject, "age"));
			// 获取身高
			user.setHeight(JSONUtil.getString(jsonObject, "height"));
			// 微信
			user.setmWechat(JSONUtil.getString(jsonObject, "wechatNumber"));
			// 手机
			user.setMobilePhone(JSONUtil.getString(jsonObject, "mobilePhone"));
			// QQ
			user.setmQQ(JSONUtil.getString(jsonObject, "qq"));
			// 是否可以查看访客
			user.setIsCanShowVisit(JSONUtil.getString(jsonObject,
					"isCanShowVisit"));
			// 最进签到日期
			user.setLastSignDate(JSONUtil.getString(jsonObject, "lastSignDate"));
			// 魅力值涨幅(百分比)
			user.setCreateGiftIncrease(JSONUtil.getDouble(jsonObject,
					"createGiftIncrease"));
			// 座驾到期时间
			user.setCarEndDate(JSONUtil.getString(jsonObject, "carEndDate"));
			// 微信
			user.setWechat(JSONUtil.getString(jsonObject, "wechat"));
			// 邮箱
			user.setEmail(JSONUtil.getString(jsonObject, "bindEmail"));
			// 手机
			user.setPhone(JSONUtil.getString(jsonObject, "phone"));
			// 当前装备id
			user.setEquipId(JSONUtil.getString(jsonObject, "equipId"));
			// 当前装备名称
			user.setEquipName(JSONUtil.getString(jsonObject, "equipName"));
			// 当前装备图片地址
			user.setEquipImage(JSONUtil.getString(jsonObject, "equipImage"));
			user.setIsVUser(JSONUtil.getInt(jsonObject, "isVUser"));
			// 用户性别
			user.setGender(JSONUtil.getString(jsonObject, "sex"));

			// Unlike the card parsers, tag names are read with the strict JSONObject.getString,
			// and a missing name throws JSONException and leaves this block. If a temperament
			// fails, neither list is set. If an interest fails, the temperament list already set
			// is kept.
			try {
				Intertem intertem;

				JSONArray temArray = JSONUtil.getJSONArray(jsonObject,
						"temperamentStyle");
				JSONArray interArray;
				JSONObject interObject;
				JSONObject temObject;
				for (int j = 0; j < temArray.length(); j++) {
					temObject = temArray.getJSONObject(j);
					intertem = new Intertem();
					intertem.setName(temObject.getString("teName"));
					temList.add(intertem);
				}
				user.setTemperaments(temList);

				interArray = JSONUtil.getJSONArray(jsonObject, "interestStyle");
				for (int k = 0; k < interArray.length(); k++) {
					interObject = interArray.getJSONObject(k);
					intertem = new Intertem();
					intertem.setName(interObject.getString("interestName"));
					interList.add(intertem);
				}
				user.setInerests(interList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Parses the quick-charge options. The item list is attached to the Charge before parsing, so
	 * an empty or rejected reply still returns a Charge with an empty list. "user" and "list" are
	 * read as strings and parsed again. An item that throws any exception is skipped and the rest
	 * are still read.
	 */
	public static Charge parseQuickCharge(String resp) {
		Charge charge = new Charge();
		List<ChargeItem> listChargeItems = new ArrayList<ChargeItem>();
		charge.setChargeItems(listChargeItems);
		JSONObject json;
		if (!StringUtil.isEmpty(resp)) {
			json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				json = JSONUtil.getJSONObject(json, "data");
				// 会员折扣率
				charge.setPointDiscount((JSONUtil.getDouble(
						JSONUtil.toJSONObject(JSONUtil.getString(json, "user")),
						"pointDiscount")));
				// 充值列表
				JSONArray jsonArray = JSONUtil.toJSONArray(JSONUtil.getString(
						json, "list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						ChargeItem chargeItem = new ChargeItem();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						chargeItem.setId(JSONUtil.getInt(jsonObject, "id"));
						chargeItem.setPrice(JSONUtil.getInt(jsonObject, "price"));
						chargeItem
								.setPoint(JSONUtil.getInt(jsonObject, "point"));
						chargeItem.setDiscount(JSONUtil.getInt(jsonObject,
								"discount"));
						chargeItem.setName(JSONUtil.getString(jsonObject, "name"));
						chargeItem.setMonth(JSONUtil.getInt(jsonObject, "month"));
						chargeItem.setExt(JSONUtil.getString(jsonObject, "ext"));
						chargeItem.setIsCanBuy(JSONUtil.getString(jsonObject,
								"isCanBuy"));
						chargeItem.setIcon(JSONUtil.getString(jsonObject, "image"));
						chargeItem.setDay(JSONUtil.getString(jsonObject, "day"));
						chargeItem.setOriginalPrice(JSONUtil.getInt(jsonObject,
								"originalPrice"));
						listChargeItems.add(chargeItem);
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
						}
					}
				}
			}
		}
		return charge;
	}

	/**
	 * isVali is empty when valid is true and "0" when it is false. The token reply string is
	 * returned without parsing.
	 */
	public static String requestToken(boolean valid) {
		String isVali = "";
		if (!valid) {
			isVali = "0";
		}
		return VolleyUtils.synGetStrRequest("http://chat.app.example/chat/getToken.do"
				+ "?isVali=" + isVali);
	}

	/**
	 * Maps each "data" entry to a BuyConversation keyed by its toUserId, with the dead time parsed
	 * by DateUtil.sdfparse. When two entries share a toUserId, the later one replaces the earlier
	 * in the map. Elements that fail to load are logged and skipped.
	 */
	public static Map<String, BuyConversation> parseBuyConversation(String resp) {
		Map<String, BuyConversation> map = new HashMap<String, BuyConversation>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				JSONArray jArr = JSONUtil.getJSONArray(json, "data");
				int len = jArr.length();
				for (int i = 0; i < len; i++) {
					try {
						json = jArr.getJSONObject(i);
						BuyConversation con = new BuyConversation();
						con.setFromUserId(JSONUtil.getString(json, "userId"));
						con.setToUserId(JSONUtil.getString(json, "toUserId"));
						con.setDeadTime(DateUtil.sdfparse(JSONUtil.getString(
								json, "deadTime")));
						map.put(con.getToUserId(), con);
					} catch (JSONException e) {
						L.e(TAG, "", e);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Returns null for an empty reply or a "res" other than "1". The user id comes from the
	 * argument, not from the reply. An empty grade is left unset, while a non-numeric grade throws
	 * NumberFormatException out of this method.
	 */
	public static ChatUserInfo parseChatUserInfo(String userId, String resp) {
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				ChatUserInfo info = new ChatUserInfo();
				json = JSONUtil.getJSONObject(json, "data");
				info.setUserId(userId);
				info.setUserName(JSONUtil.getString(json, "userName"));
				info.setHeadicon(JSONUtil.getString(json, "headIcon"));

				if (!StringUtil.isEmpty(JSONUtil.getString(json, "grade"))) {
					info.setGrade(Integer.parseInt(JSONUtil.getString(json,
							"grade")));
				}
				info.setIsOnline(JSONUtil.getString(json, "isOnline"));
				// 获取用户类型
				info.setUserType(JSONUtil.getString(json, "userType"));
				info.setIsVUser(JSONUtil.getInt(json, "isVUser"));
				return info;
			}
		}
		return null;
	}

	/**
	 * Builds the zone header user, or returns null for an empty reply or a "res" other than "1".
	 * The grade follows the same empty/non-numeric rule as parseChatUserInfo, and the audio
	 * duration is read only when an audio URL exists.
	 */
	public static User parseUserZone(String resp) {
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				User user = new User();
				json = JSONUtil.getJSONObject(json, "data");
				user.setUserId(JSONUtil.getString(json, "userId"));
				user.setUserDesc(JSONUtil.getString(json, "userDesc"));
				if (!StringUtil.isEmpty(JSONUtil.getString(json, "grade"))) {
					user.setGrade(Integer.parseInt(JSONUtil.getString(json,
							"grade")));
				}
				if (!StringUtil.isEmpty(JSONUtil.getString(json, "audioUrl"))) {
					user.setAudioUrl(JSONUtil.getString(json, "audioUrl"));
					user.setAudioSeconds(JSONUtil.getInt(json, "audioSeconds"));
				}
				user.setNickName(JSONUtil.getString(json, "nickname"));
				user.setHeadImg(JSONUtil.getString(json, "headIcon"));
				// 关注的人数
				user.setSubscribeNum(JSONUtil.getInt(json, "bookNumber"));
				// 送出的礼物
				user.setSendGift(JSONUtil.getInt(json, "sendGift"));
				// 领取的礼物
				user.setReceiveGift(JSONUtil.getInt(json, "receiveGift"));
				// 金币
				user.setPrice(JSONUtil.getInt(json, "price"));
				user.setRoomId(JSONUtil.getString(json, "roomId"));
				user.setRoomName(JSONUtil.getString(json, "roomName"));
				// 聊天时是否开启加密
				user.setIsEncrypted(JSONUtil.getString(json, "isEncrypted"));
				user.setPicNumber(JSONUtil.getInt(json, "picNumber"));
				user.setVideoNumber(JSONUtil.getInt(json, "videoNumber"));
				// 收到的礼物
				user.setReceiveGift(JSONUtil.getInt(json, "receiveGift"));
				// 送出的礼物
				user.setSendGift(JSONUtil.getInt(json, "sendGift"));
				// From here json refers to the nested "richesCharm" object. Every top-level field
				// must be read above this line: a top-level read moved below it would look in the
				// wrong object.
				json = JSONUtil.getJSONObject(json, "richesCharm");

				RichesCharm richesCharm = new RichesCharm();
				richesCharm.setCharmCurrentGrade(JSONUtil.getInt(json,
						"charmCurrentGrade"));
				richesCharm.setCharmCurrentPoints(JSONUtil.getInt(json,
						"charmCurrentPoints"));
				richesCharm.setCharmNextPoints(JSONUtil.getInt(json,
						"charmNextPoints"));
				richesCharm.setRichesCurrentGrade(JSONUtil.getInt(json,
						"richesCurrentGrade"));
				richesCharm.setRichesCurrentPoints(JSONUtil.getInt(json,
						"richesCurrentPoints"));
				richesCharm.setRichesNextPoints(JSONUtil.getInt(json,
						"richesNextPoints"));
				user.setRichesCharm(richesCharm);

				return user;
			}
		}
		return null;
	}

	/**
	 * Builds zone images (name, full URL, thumbnail, id) from "data" when "res" is "1". Elements
	 * that fail to load are skipped, and the concrete LinkedList type is returned.
	 */
	public static LinkedList<ZoneImg> parseZoneImg(String resp) {

		LinkedList<ZoneImg> imgs = new LinkedList<ZoneImg>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				JSONArray jArr = JSONUtil.getJSONArray(json, "data");
				for (int i = 0; i < jArr.length(); i++) {
					try {
						ZoneImg zoneImg = new ZoneImg();
						json = jArr.getJSONObject(i);
						zoneImg.setImageName(JSONUtil.getString(json,
								"imageName"));
						zoneImg.setImageUrl(JSONUtil.getString(json, "imageUrl"));
						zoneImg.setThumbUrl(JSONUtil.getString(json, "thumbUrl"));
						zoneImg.setImageId(JSONUtil.getInt(json, "imageId"));
						imgs.add(zoneImg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imgs;
	}

	/**
	 * Builds zone videos from "data" when "res" is "1": price, cover image, name and video id.
	 * Malformed elements are skipped. getZoneVideo repeats this parse after fetching the page
	 * itself.
	 */
	public static List<ZoneVideo> parseZoneVideo(String resp) {
		List<ZoneVideo> videos = new LinkedList<ZoneVideo>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				JSONArray jArr = JSONUtil.getJSONArray(json, "data");
				for (int i = 0; i < jArr.length(); i++) {
					try {
						ZoneVideo zoneVideo = new ZoneVideo();
						json = jArr.getJSONObject(i);
						zoneVideo.setPrice(JSONUtil.getInt(json, "price"));
						zoneVideo.setVideoImageUrl(JSONUtil.getString(json,
								"videoImageUrl"));
						zoneVideo
								.setVideoName(JSONUtil.getString(json, "videoName"));
						zoneVideo.setFlvid(JSONUtil.getInt(json, "flvid"));// 视频id
						videos.add(zoneVideo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return videos;
	}

	/**
	 * Returns null for an empty reply or a "res" other than "1"; otherwise "data" is read as a
	 * string and parsed again. Height, contact, age and description are set first, then
	 * temperament, interest and gift lists. A JSONException midway returns the partly filled
	 * object: lists set before the failure are kept and later ones stay unset.
	 */
	public static ZoneIntroduce parseZoneIntroduce(String resp) {
		ZoneIntroduce introduce;
		List<MyRcGift> myRcGifts = new LinkedList<MyRcGift>();
		List<Intertem> interests = new LinkedList<Intertem>();
		List<Intertem> tems = new LinkedList<Intertem>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				introduce = new ZoneIntroduce();
				json = JSONUtil.toJSONObject(JSONUtil.getString(json, "data"));
				introduce.setHeight(JSONUtil.getString(json, "height"));
				introduce.setContactWay(JSONUtil.getString(json, "contactWay"));
				introduce.setAgePart(JSONUtil.getString(json, "age"));
				introduce.setDescription(JSONUtil.getString(json, "description"));

				JSONArray temArray = JSONUtil.getJSONArray(json,
						"temperamentStyle");
				JSONArray interArray;
				JSONObject interObject;
				JSONObject temObject;
				Intertem intertem;
				try {
					for (int j = 0; j < temArray.length(); j++) {
						temObject = temArray.getJSONObject(j);
						intertem = new Intertem();
						intertem.setName(temObject.getString("teName"));
						tems.add(intertem);
					}
					introduce.setTemList(tems);
					interArray = JSONUtil.getJSONArray(json,
							"interestStyle");
					for (int k = 0; k < interArray.length(); k++) {
						interObject = interArray.getJSONObject(k);
						intertem = new Intertem();
						intertem.setName(interObject.getString("interestName"));
						interests.add(intertem);
					}
					introduce.setInterestList(interests);

					JSONArray giftArray = JSONUtil
							.getJSONArray(json, "giftlist");
					JSONObject giftObject;
					MyRcGift myRcGift;

					for (int i = 0; i < giftArray.length(); i++) {
						giftObject = giftArray.getJSONObject(i);
						myRcGift = new MyRcGift();
						myRcGift.setGiftNum(JSONUtil
								.getInt(giftObject, "number"));
						myRcGift.setGigtImgUrl(JSONUtil.getString(giftObject,
								"image"));
						myRcGifts.add(myRcGift);
					}
					introduce.setMyRcGiftList(myRcGifts);
					return introduce;
				} catch (JSONException e) {
					e.printStackTrace();
					return introduce;
				}
			}
		}
		return null;
	}

	/**
	 * "res" is not checked. If "data" is missing, org.json's getJSONArray throws JSONException,
	 * the outer catch prints it, and an empty list is returned. Id, image, name, point and upgrade
	 * use strict getters, so a gift missing any of them is skipped, while type and valiDay go
	 * through the JSONUtil getters.
	 */
	public static List<Gift> parseGifts(String resp) {
		List<Gift> list = new ArrayList<Gift>();
		if (!StringUtil.isEmpty(resp)) {
			try {
				JSONArray array = JSONUtil.toJSONObject(resp).getJSONArray(
						"data");
				JSONObject jsonObject;
				Gift gift;
				for (int i = 0; i < array.length(); i++) {
					try {
						jsonObject = array.getJSONObject(i);
						gift = new Gift();
						gift.setId(jsonObject.getString("id"));
						gift.setImage(jsonObject.getString("image"));
						gift.setName(jsonObject.getString("name"));
						gift.setPoint(jsonObject.getInt("point"));
						gift.setUpgrade(jsonObject.getInt("upgrade"));
						gift.setType(JSONUtil.getString(jsonObject, "type"));
						// A positive valiDay is stored as its decimal string and anything else as
						// "". Example: 30 becomes "30", and 0 becomes "".
						if (JSONUtil.getInt(jsonObject, "valiDay") > 0)
							gift.setValiDate(""
									+ JSONUtil.getInt(jsonObject, "valiDay"));
						else
							gift.setValiDate("");
						list.add(gift);
					} catch (JSONException e) {
						L.e("", "", e);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Posts the gift as JSON, with the quantity sent as the given string. Returns true only when
	 * the reply is non-empty and its "res" is "1".
	 */
	public static boolean sendGift(String source, String goodsId,
			String toUserId, String roomId, String number) {
		JSONObject json = new JSONObject();
		try {
			json.put("goodsId", goodsId);
			json.put("toUserId", toUserId);
			json.put("roomId", roomId);
			json.put("source", source);
			json.put("number", number);
		} catch (JSONException e) {
		}
		String resp = VolleyUtils.synPostJoRequest("http://chat.app.example/room/sendGift.do",
				json.toString());
		L.d("HttpUtil", "resp send gift====" + resp);
		return StringUtil.isEmpty(resp) ? false : "1".equals(JSONUtil
				.getString(JSONUtil.toJSONObject(resp), "res"));
	}

	/**
	 * Reports playback data for a video id and type. The user id is appended only when non-empty,
	 * and the reply string is returned without parsing.
	 */
	public static String playDadaCount(int id, int type, String userId) {
		StringBuilder sb = new StringBuilder("http://vid.app.example/video/playData.do");
		sb.append("?id=" + id);
		sb.append("&type=").append(type);
		if (!StringUtil.isEmpty(userId)) {
			sb.append("&userId=").append(userId);
		}
		return VolleyUtils.synGetStrRequest(sb.toString());
	}

	/**
	 * Adds the tag lists to the caller's own json object, so the caller sees it changed, then
	 * posts it. Each list becomes an array of one-field objects stored in its string form, not as
	 * a nested array. Example: ["calm"] becomes the text [{"teName":"calm"}]. If a JSONException
	 * occurs, it is printed and the request is still sent with whatever was added.
	 */
	public static String UpdateInfo(JSONObject json,
			List<String> temperament, List<String> interest) {
		try {
			JSONObject json2;
			JSONArray jsonA = new JSONArray();
			for (String string : temperament) {
				json2 = new JSONObject();
				json2.put("teName", string);
				jsonA.put(json2);
			}
			json.put("temperamentStyle", jsonA.toString());
			JSONArray jsonAI = new JSONArray();
			JSONObject jsonI;
			for (String string : interest) {
				jsonI = new JSONObject();
				jsonI.put("interestName", string);
				jsonAI.put(jsonI);
			}
			json.put("interestStyle", jsonAI.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return VolleyUtils.synPostJoRequest("http://user.app.example/user/updInfo_v2.do",
				json.toString());
	}

	/**
	 * Sends latitude, longitude and city asynchronously with a null callback, so the caller gets
	 * no result or error.
	 */
	public static void updateUserLocation(double longitude, double latitude,
			String city) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("city", city);
		} catch (JSONException e) {
		}
		VolleyUtils.asyPostJoRequest("http://user.app.example/user/updPosition.do",
				json.toString(), null);
	}

	/**
	 * Reports the push client id in the query string, asynchronously and with a null callback.
	 */
	public static void pushCollect(String clientid) {
		VolleyUtils.asyGetStrRequest(
				"http://vid.app.example/data/clientInfo.do?clientId=" + clientid,
				null);
	}

	/**
	 * Posts type "heart" and returns the reply's "res" as an int, so callers receive the server
	 * code itself. An empty reply gives 0.
	 */
	public static int gotGift() {

		Map<String, String> data = new HashMap<String, String>();
		data.put("type", "heart");
		String resp = VolleyUtils.synPostaMapRequest("http://user.app.example/user/gift/get.do", data);
		return !StringUtil.isEmpty(resp) ? JSONUtil.getInt(JSONUtil.toJSONObject(resp),
				"res") : 0;
	}

	/**
	 * Parses the user's own gift inventory when "res" is "1". Unlike parseGifts, it keeps count
	 * and validity date and reads every field through JSONUtil, with no per-element catch.
	 */
	public static List<Gift> parseUserGift(String resp) {
		List<Gift> list = new LinkedList<Gift>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(json, "data");
				Gift gift;
				for (int i = 0; i < array.length(); i++) {
					json = JSONUtil.getJSONObject(array, i);
					gift = new Gift();
					gift.setId(JSONUtil.getString(json, "id"));
					gift.setName(JSONUtil.getString(json, "name"));
					gift.setImage(JSONUtil.getString(json, "image"));
					// 数量
					gift.setNum(JSONUtil.getInt(json, "num"));
					// 等级
					gift.setUpgrade(JSONUtil.getInt(json, "upgrade"));
					gift.setPoint(JSONUtil.getInt(json, "point"));
					gift.setType(JSONUtil.getString(json, "type"));
					// 有效期
					gift.setValiDate(JSONUtil.getString(json, "valiDate"));
					list.add(gift);
				}
			}
		}
		return list;
	}

	/**
	 * Packs the request-signing fields into JSON and posts them to the token endpoint. The reply
	 * string is returned, or null if building the JSON throws, in which case no request is sent.
	 */
	public static String getToken(String httpMethod, String contentType,
			String date, String contentMD5, String resource, String headers) {
		String s = null;
		try {
			JSONObject object = new JSONObject();
			object.put("httpMethod", httpMethod);
			object.put("contentType", contentType);
			object.put("date", date);
			object.put("contentMD5", contentMD5);
			object.put("resource", resource);
			object.put("headers", headers);
			s = VolleyUtils.synPostJoRequest("http://user.app.example/user/getKssToken.do",
					object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Builds ranking users from "data" when "res" is "1". The point value is read as a double and
	 * cast to int, which truncates. Example: 12.9 becomes 12.
	 */
	public static List<User> parseRichManList(String resp) {
		List<User> list = new ArrayList<User>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(jsonObject, "data");
				for (int i = 0; i < array.length(); i++) {
					User user = new User();
					try {
						JSONObject obj = array.getJSONObject(i);
						user.setNickName(JSONUtil.getString(obj, "nickname"));
						user.setUserId(JSONUtil.getString(obj, "userId"));
						user.setHeadImg(JSONUtil.getString(obj, "headImg"));
						user.setMyPoint((int) JSONUtil.getDouble(obj, "point"));
						list.add(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Builds subscriber users. The keys map onto differently named fields: headIcon to head image,
	 * userName to nickname, and point to the sent-gift total. A non-numeric grade throws
	 * NumberFormatException, which is not caught here.
	 */
	public static List<User> parseSubscribers(String resp) {
		List<User> list = new LinkedList<User>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject object = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(object, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(object, "data");
				User user;
				for (int i = 0; i < array.length(); i++) {
					try {
						user = new User();
						JSONObject obj = array.getJSONObject(i);
						user.setUserId(JSONUtil.getString(obj, "userId"));
						user.setHeadImg(JSONUtil.getString(obj, "headIcon"));
						user.setNickName(JSONUtil.getString(obj, "userName"));
						user.setIsOnline(JSONUtil.getString(obj, "isOnline"));
						if (!StringUtil.isEmpty((JSONUtil.getString(obj,
								"grade")))) {
							user.setGrade(Integer.parseInt(JSONUtil.getString(
									obj, "grade")));
						}
						user.setSendGift(JSONUtil.getInt(obj, "point"));
						list.add(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return list;
	}

	/**
	 * Posts the image type and file name as a form map and returns the reply string without
	 * parsing.
	 */
	public static String uploadImgRes(String type, String fileName) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("type", type);
		data.put("fileName", fileName);
		String resp = VolleyUtils.synPostaMapRequest("http://user.app.example/user/upload/image_v1.do", data);
		return resp;
	}

	/**
	 * The duration is sent as its decimal string alongside the file name, and the reply string is
	 * returned without parsing.
	 */
	public static String UploadVoice(String fileName, int seconds) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("fileName", fileName);
		hm.put("seconds", String.valueOf(seconds));
		return VolleyUtils.synPostaMapRequest("http://user.app.example/user/upload/audio.do", hm);
	}

	/**
	 * Fetches one page of a user's zone videos, then parses it the same way as parseZoneVideo. An
	 * empty reply or a "res" other than "1" gives an empty list.
	 */
	public static List<ZoneVideo> getZoneVideo(String userId, int pageNum,
			int pageSize) {
		List<ZoneVideo> videos = new LinkedList<ZoneVideo>();
		String resp = VolleyUtils.synGetStrRequest("http://user.app.example/user/video.do"
				+ "?userId=" + userId + "&pageNum=" + pageNum + "&pageSize="
				+ pageSize);
		L.d(TAG, "==getZoneVideo===" + resp);
		if (!StringUtil.isEmpty(resp)) {
			JSONObject json = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(json, "res"))) {
				JSONArray jArr = JSONUtil.getJSONArray(json, "data");
				for (int i = 0; i < jArr.length(); i++) {
					try {
						ZoneVideo zoneVideo = new ZoneVideo();
						json = jArr.getJSONObject(i);
						zoneVideo.setPrice(JSONUtil.getInt(json, "price"));
						zoneVideo.setVideoImageUrl(JSONUtil.getString(json,
								"videoImageUrl"));
						zoneVideo
								.setVideoName(JSONUtil.getString(json, "videoName"));
						zoneVideo.setFlvid(JSONUtil.getInt(json, "flvid"));
						videos.add(zoneVideo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return videos;
	}

	/**
	 * Returns the reply string without parsing.
	 */
	public static String getUnfinishedVideo() {
		return VolleyUtils.synGetStrRequest("http://user.app.example/user/getUnFinishedVideo.do");
	}

	/**
	 * Returns the login check reply string without parsing, so callers inspect it themselves.
	 */
	public static String userIsLogin() {
		return VolleyUtils.synGetStrRequest("http://user.app.example/user/valiLoginPb.do");
	}

	/**
	 * Sends the numeric video id in a JSON body and returns the reply string.
	 */
	public static String deleteZoneVideo(int videoId) {
		JSONObject object = new JSONObject();
		try {
			object.put("videoId", videoId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return VolleyUtils.synPostJoRequest("http://user.app.example/user/delete/video.do",
				object.toString());
	}

	/**
	 * @param type
	 *            举报类型(entity,user,video,image,feed)
	 * @param id
	 *            考虑到video,entity的id是int
	 */
	public static boolean report(String type, String id) {
		// Returns true only when the reply's "res" is "1".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String res = VolleyUtils.synPostJoRequest("http://user.app.example/user/report.do",
				jsonObject.toString());
		return "1".equals(JSONUtil.getString(JSONUtil.toJSONObject(res), "res"));
	}

	/**
	 * Sends the numeric image id in a JSON body and returns the reply string.
	 */
	public static String deleteZoneImg(int imageId) {
		JSONObject object = new JSONObject();
		try {
			object.put("imageId", imageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return VolleyUtils.synPostJoRequest("http://user.app.example/user/delete/image.do",
				object.toString());
	}

	/**
	 * Fetches one page of the ranking for a user and the signed-in id, then parses it as
	 * parseRichManList does, including the truncation of point to int.
	 */
	public static List<User> getRichManList(String userId, String loginId,
			int pageNum, int pageSize) {
		List<User> list = new ArrayList<User>();
		String resp = VolleyUtils.synGetStrRequest("http://user.app.example/user/getRichManList.do"
				+ "?userId=" + userId + "&loginId=" + loginId + "&pageNum="
				+ pageNum + "&pageSize=" + pageSize);
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONArray array = JSONUtil.getJSONArray(jsonObject, "data");
				for (int i = 0; i < array.length(); i++) {
					User user = new User();
					try {
						JSONObject obj = array.getJSONObject(i);
						user.setNickName(JSONUtil.getString(obj, "nickname"));
						user.setUserId(JSONUtil.getString(obj, "userId"));
						user.setHeadImg(JSONUtil.getString(obj, "headImg"));
						user.setMyPoint((int) JSONUtil.getDouble(obj, "point"));
						list.add(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the current income reply string without parsing.
	 */
	public static String getmyincome() {
		return VolleyUtils.synGetStrRequest("http://user.app.example/settle/currentInfo.do");
	}

	/**
	 * Sends the cash-out request and returns the reply string without parsing.
	 */
	public static String withDraw() {
		return VolleyUtils.synGetStrRequest("http://user.app.example/settle/applyCash.do");
	}

	/**
	 * Fetches income details, passing lastTime URL-encoded as UTF-8 when it is given and no
	 * parameter otherwise. Here "res" is compared as an integer. Any JSONException stops the loop
	 * and keeps the entries already added.
	 */
	public static List<WithDraw> getMyIncomDetails(String lastTime) {
		List<WithDraw> list = new LinkedList<WithDraw>();
		String resp = "";
		if (!StringUtil.isEmpty(lastTime)) {
			try {
				resp = VolleyUtils
						.synGetStrRequest("http://user.app.example/user/getSettleDetailList.do"
								+ "?lastTime=" + URLEncoder.encode(lastTime, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, resp stays "" and the method returns an empty list.
				e.printStackTrace();
			}
		} else {
			resp = VolleyUtils
					.synGetStrRequest("http://user.app.example/user/getSettleDetailList.do");
		}
		L.d(TAG, "====getMyIncomDetails=====" + resp);
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);
			if (1 == JSONUtil.getInt(jsonObject, "res")) {
				JSONArray array = JSONUtil.toJSONArray(JSONUtil.getString(
						jsonObject, "data"));
				try {
					WithDraw withDraw;
					for (int i = 0; i < array.length(); i++) {
						withDraw = new WithDraw();
						jsonObject = array.getJSONObject(i);
						withDraw.setAmount(JSONUtil.getString(jsonObject,
								"amount"));
						withDraw.setCreateTime(JSONUtil.getString(jsonObject,
								"createTime"));
						withDraw.setName(JSONUtil.getString(jsonObject, "name"));
						withDraw.setType(JSONUtil.getInt(jsonObject, "type"));
						withDraw.setBold(JSONUtil.getString(jsonObject, "bold"));
						withDraw.setIsClick(JSONUtil.getString(jsonObject,
								"isClick"));
						withDraw.setExtraTxt(JSONUtil.getString(jsonObject,
								"extraText"));
						list.add(withDraw);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Sends 1 for online and 0 for offline. The post waits for the reply string, but the reply is
	 * ignored.
	 */
	public static void lineState(boolean state) {
		Map<String, String> map = new HashMap<String, String>();
		if (state) {
			map.put("onlineStatus", "1");
		} else {
			map.put("onlineStatus", "0");
		}
		VolleyUtils.synPostaMapRequest("http://user.app.example/user/recordLineStatus.do", map);
	}

	/**
	 * Collects only the "imageUrl" strings from "data" when the integer "res" is 1. Elements that
	 * fail to load are skipped.
	 */
	public static List<String> getpic(String json) {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (!StringUtil.isEmpty(json)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(json);
			if (1 == JSONUtil.getInt(jsonObject, "res")) {
				JSONArray array = JSONUtil.toJSONArray(JSONUtil.getString(
						jsonObject, "data"));
				for (int i = 0; i < array.length(); i++) {
					try {
						String imageUrl = JSONUtil.getString(
								array.getJSONObject(i), "imageUrl");
						arrayList.add(imageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return arrayList;
	}

	/**
	 * Returns null for an empty reply or a "res" other than 1; otherwise "data" fills the zone
	 * header, including flags, level strings and pager media.
	 */
	public static NewZoneNews getZoneNews(String json) {
		NewZoneNews newZoneNews = null;

		if (!StringUtil.isEmpty(json)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(json);
			if (1 == JSONUtil.getInt(jsonObject, "res")) {

				newZoneNews = new NewZoneNews();
				ArrayList<ZonePagerImage> zonePagerImageArrayList = new ArrayList<ZonePagerImage>();

				JSONObject js = JSONUtil.getJSONObject(jsonObject, "data");
				newZoneNews.setUserId(JSONUtil.getString(js, "userId"));
				newZoneNews.setHeadIcon(JSONUtil.getString(js, "headIcon"));
				newZoneNews.setNackname(JSONUtil.getString(js, "nickname"));
				newZoneNews.setPrivateImageFlag(JSONUtil.getBoolean(js,
						"privateImageFlag"));
				newZoneNews.setVideoFlag(JSONUtil.getBoolean(js, "videoFlag"));
				newZoneNews.setBigHeadIcon(JSONUtil.getString(js, "bigHeadIcon"));
				newZoneNews.setAudioFlag(JSONUtil.getBoolean(js, "audioFlag"));

				JSONObject jsaudioData;

				// Audio seconds and URL are read from "audioData" only when "audioFlag" is true,
				// so a user without audio keeps the defaults.
				if (JSONUtil.getBoolean(js, "audioFlag")) {

					jsaudioData = JSONUtil.getJSONObject(js, "audioData");
					newZoneNews.setAudioSeconds(JSONUtil.getInt(jsaudioData,
							"audioSeconds"));
					newZoneNews.setAudioUrl(JSONUtil.getString(jsaudioData,
							"audioUrl"));
				}

				newZoneNews.setIsVUser(JSONUtil.getString(js, "isVUser"));
				newZoneNews.setAddress(JSONUtil.getString(js, "address"));

				newZoneNews.setAge(JSONUtil.getInt(js, "age"));
				newZoneNews.setHeight(JSONUtil.getInt(js, "height"));

				// Charm, riches and popularity counts pass through NumUtil.forBigCount before
				// being stored.
				newZoneNews.setCharmValue(NumUtil.forBigCount(JSONUtil.getInt(
						js, "charmValue")));
				newZoneNews.setRichValue(NumUtil.forBigCount(JSONUtil.getInt(
						js, "richValue")));
				newZoneNews.setPopularityValue(NumUtil
						.forBigCount(JSONUtil.getInt(js, "popularityValue")));

				newZoneNews.setVipLevel(JSONUtil.getString(js, "vipLevel"));
				newZoneNews.setLvLevel(JSONUtil.getString(js, "lvLevel"));

				newZoneNews.setOgleFlag(JSONUtil.getBoolean(js, "ogleFlag"));
				newZoneNews.setBookFlag(JSONUtil.getBoolean(js, "bookFlag"));

				JSONArray jsimageData = JSONUtil.getJSONArray(js,
						"topShowDataList");

				JSONObject jsonObject2;
				ZonePagerImage zonePagerImage;
				// Each top-show entry becomes a pager item with image URL, play URL and type. An
				// entry that fails to load is skipped.
				for (int i = 0; i < jsimageData.length(); i++) {
					try {
						jsonObject2 = jsimageData.getJSONObject(i);

						zonePagerImage = new ZonePagerImage();

						zonePagerImage.setImageUrl(JSONUtil.getString(
								jsonObject2, "imageUrl"));
						zonePagerImage.setPlayUrl(JSONUtil.getString(
								jsonObject2, "playUrl"));
						zonePagerImage.setType(JSONUtil.getString(jsonObject2,
								"type"));
						zonePagerImageArrayList.add(zonePagerImage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				newZoneNews.setZonePagerImageArrayList(zonePagerImageArrayList);

			}
		}

		return newZoneNews;

	}

	/**
	 * Returns null for an empty reply or a "res" other than 1. Otherwise it fills description,
	 * temperament and interest names, the gift count and gift images, the protector count and one
	 * protector.
	 */
	public static NewZoneBottom getSummary(String json) {

		NewZoneBottom newZoneBottom = null;

		if (!StringUtil.isEmpty(json)) {

			JSONObject jsonObject = JSONUtil.toJSONObject(json);

			if (1 == JSONUtil.getInt(jsonObject, "res")) {

				newZoneBottom = new NewZoneBottom();
				JSONObject js = JSONUtil.getJSONObject(jsonObject, "data");
				newZoneBottom.setDescription(JSONUtil.getString(js,
						"description"));

				ArrayList<String> temperamentStyle = new ArrayList<String>();

				JSONArray jArraytemperamentStyle = JSONUtil.getJSONArray(js,
						"temperamentStyle");
				for (int i = 0; i < jArraytemperamentStyle.length(); i++) {

					try {
						JSONObject jsonObject2 = jArraytemperamentStyle
								.getJSONObject(i);
						temperamentStyle.add(JSONUtil.getString(jsonObject2,
								"teName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				newZoneBottom.setTemperamentStyle(temperamentStyle);
				ArrayList<String> interestStyle = new ArrayList<String>();

				JSONArray jArrayinterestStyle = JSONUtil.getJSONArray(js,
						"interestStyle");

				for (int i = 0; i < jArrayinterestStyle.length(); i++) {

					try {
						JSONObject jsonObject2 = jArrayinterestStyle
								.getJSONObject(i);
						interestStyle.add(JSONUtil.getString(jsonObject2,
								"interestName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				newZoneBottom.setInterestStyle(interestStyle);

				JSONObject jsgiftData = JSONUtil.getJSONObject(js, "giftData");
				newZoneBottom
						.setGiftNum(JSONUtil.getInt(jsgiftData, "giftNum"));
				ArrayList<String> giftList = new ArrayList<String>();
				JSONArray jArraygiftList = JSONUtil.getJSONArray(jsgiftData,
						"giftList");

				for (int i = 0; i < jArraygiftList.length(); i++) {

					try {
						JSONObject jsonObject2 = jArraygiftList
								.getJSONObject(i);
						giftList.add(JSONUtil.getString(jsonObject2, "image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				newZoneBottom.setGiftList(giftList);
				JSONObject jsprotectPersonData = JSONUtil.getJSONObject(js,
						"protectPersonData");
				newZoneBottom.setProtectPersonNum(JSONUtil.getInt(
						jsprotectPersonData, "protectPersonNum"));
				ProtextPersonList protextPersonList = new ProtextPersonList();
				ArrayList<ProtextPersonList> arrayList = new ArrayList<ProtextPersonList>();
				JSONArray jsonArrayprotectPersonList = JSONUtil.getJSONArray(
						jsprotectPersonData, "protectPersonList");
				// 只取第一个守护者
				try {
					// Only the first protector is read. An empty list makes getJSONObject(0) throw
					// JSONException, which is caught, so the protector list is never set.
					JSONObject jsonObject2 = jsonArrayprotectPersonList
							.getJSONObject(0);
					protextPersonList.setHeadImg(JSONUtil.getString(jsonObject2,
							"headImg"));
					protextPersonList.setUserId(JSONUtil.getString(jsonObject2,
							"userId"));
					protextPersonList.setPoint(JSONUtil.getInt(jsonObject2,
							"point"));
					protextPersonList.setNickname(JSONUtil.getString(
							jsonObject2, "nickname"));
					arrayList.add(protextPersonList);

					newZoneBottom.setProtextPersonList(arrayList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

		return newZoneBottom;
	}

	public static ArrayList<ZoneImg> getZonePic(String json) {
		ArrayList<ZoneImg> arrayList = new ArrayList<ZoneImg>();
		if (!StringUtil.isEmpty(json)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(json);

			if (1 == JSONUtil.getInt(jsonObject, "res")) {
				JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject, "data");

				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						ZoneImg zoneImg = new ZoneImg();
						JSONObject jsonObject2;
						jsonObject2 = jsonArray.getJSONObject(i);
						zoneImg.setThumbUrl(JSONUtil.getString(jsonObject2,
								"thumbUrl"));
						zoneImg.setImageUrl(JSONUtil.getString(jsonObject2,
								"imageUrl"));

						arrayList.add(zoneImg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * Returns a Gardlist in every case; its count and users are filled only when "res" is "1". The
	 * point value is truncated to int.
	 */
	public static Gardlist getRichMan(String resp) {
		Gardlist gardlist = new Gardlist();
		ArrayList<User> list = new ArrayList<User>();
		if (!StringUtil.isEmpty(resp)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(resp);

			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONObject jSONObject = JSONUtil.getJSONObject(jsonObject,
						"data");
				gardlist.setProtectPersonNum(JSONUtil.getInt(jSONObject,
						"protectPersonNum"));
				JSONArray jsonArray = JSONUtil.getJSONArray(jSONObject,
						"protectPersonList");

				for (int i = 0; i < jsonArray.length(); i++) {
					User user = new User();
					try {
						JSONObject obj = jsonArray.getJSONObject(i);

						user.setNickName(JSONUtil.getString(obj, "nickname"));
						user.setUserId(JSONUtil.getString(obj, "userId"));
						user.setHeadImg(JSONUtil.getString(obj, "headImg"));
						user.setMyPoint((int) JSONUtil.getDouble(obj, "point"));
						list.add(user);
						// The same list is handed over again after each user that parses. If no
						// element parses, setUserlist is never called.
						gardlist.setUserlist(list);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return gardlist;
	}

	/**
	 * Returns a RecivieGift in every case. The total and gift list are set only when "res" is "1",
	 * with each item read through JSONUtil.get.
	 */
	public static RecivieGift getRecivieGift(String json) {
		RecivieGift recivieGift = new RecivieGift();

		if (!StringUtil.isEmpty(json)) {
			JSONObject jsonObject = JSONUtil.toJSONObject(json);
			if ("1".equals(JSONUtil.getString(jsonObject, "res"))) {
				JSONObject dataJS = JSONUtil.getJSONObject(jsonObject, "data");

				recivieGift.setTotalNum(JSONUtil.getInt(dataJS, "totalNum"));

				JSONArray jsonArray = JSONUtil.getJSONArray(dataJS, "giftList");

				JSONObject item;
				ArrayList<GiftItem> arrayList = new ArrayList<GiftItem>();
				for (int i = 0; i < jsonArray.length(); i++) {
					GiftItem giftItem = new GiftItem();
					item = JSONUtil.get(jsonArray, i);
					giftItem.setGoodsNum(JSONUtil.getInt(item, "goodsNum"));
					giftItem.setGoodsName(JSONUtil.getString(item, "goodsName"));
					giftItem.setFromUserId(JSONUtil.getString(item,
							"fromUserId"));
					giftItem.setImageUrl(JSONUtil.getString(item, "imageUrl"));
					giftItem.setUserName(JSONUtil.getString(item, "userName"));
					giftItem.setGoodsPoint(JSONUtil.getString(item, "goodsPoint"));
					arrayList.add(giftItem);
				}
				recivieGift.setGiftList(arrayList);
			}

		}
		return recivieGift;

	}

	/**
	 * Posts the caller's JSON text asynchronously. The callback defers to the base class for both
	 * outcomes and also logs a successful response.
	 */
	public static void collectFeed(String json) {

		String url = "http://user.app.example/feed/collectFeed.do";

		VolleyUtils.asyPostJoRequest(url, json, new VolleyCallBack() {

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				L.d(HttpUtil.TAG, response);
			}
		});

	}

	/**
	 * Sends the feed id in the query string and passes the caller's callback to the request.
	 */
	public static void deleteFeed(int id, VolleyCallBack back) {
		String url = "http://user.app.example/feed/delFeed.do";
		VolleyUtils.asyGetStrRequest(url + "?id=" + id, back);
	}

}
