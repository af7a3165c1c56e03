/* Part of the stand-in server (see StubServer): the app API for sign-in, profiles, zones, uploads and chat user data. */
package stubserver;

import static stubserver.State.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApiUser {
	static void register(StubServer s) {
		on(s, "/user/loginPb_v1.do", ApiUser::login);
		on(s, "/user/isNewUserPb_v1.do", c -> {
			JSONObject u = third(c);
			return ok(u == null ? o("isNew", "Y") : put(session(u), "isNew", "N"));
		});
		on(s, "/user/valiLoginPb.do", c -> c.me == null ? res(0) : ok(put(self(c.me), "token", Tokens.issue("im", c.me.optString("userId")))));
		on(s, "/user/userInfo.do", c -> ok(self(c.user())));
		on(s, "/user/updInfo_v2.do", ApiUser::update);
		on(s, "/user/updPosition.do", c -> {
			put(put(put(c.user(), "latitude", c.in.optDouble("latitude")), "longitude", c.in.optDouble("longitude")), "city", c.s("city"));
			return res(1);
		});
		on(s, "/user/recordLineStatus.do", c -> {
			put(c.user(), "isOnline", "1".equals(c.s("onlineStatus")) ? "Y" : "N");
			return res(1);
		});
		on(s, "/user/bindAccount.do", ApiUser::bind);
		on(s, "/user/home.do", ApiUser::home);
		on(s, "/user/home_v1.do", ApiUser::homeV1);
		on(s, "/user/summary.do", ApiUser::summary);
		on(s, "/user/summary_v1.do", ApiUser::summaryV1);
		on(s, "/user/image.do", c -> ok(page(list(arr(users.get(c.s("userId")), "images")), c)));
		on(s, "/user/video.do", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject v : list(arr(users.get(c.s("userId")), "videos"))) {
				if (v.optBoolean("done")) {
					l.add(v);
				}
			}
			return ok(page(l, c));
		});
		on(s, "/user/videoplay.do", c -> {
			JSONObject v = findVideo(c.s("id"));
			return v == null ? res(0) : ok(o("type", "PLAY", "playUrl", v.optString("playUrl"), "source", ""));
		});
		on(s, "/user/parseurl.do", c -> {
			Matcher m = Pattern.compile("https?://[^\"'\\s<>]+\\.(mp4|flv|m3u8)").matcher(c.s("respstr"));
			return m.find() ? ok(o("playUrl", m.group())) : res(0);
		});
		on(s, "/user/upload/image_v1.do", c -> {
			JSONObject u = c.user();
			JSONObject i = image(u, stored(c.s("fileName")), false);
			int n = arr(u, "images").length();
			if (n == 4 && u.optInt("firstImagePointStatus") != 1) {
				put(put(u, "firstImagePointStatus", 1), "point", u.optInt("point") + 100);
			}
			return o("result", "1", "imageId", i.optInt("imageId"), "imageUrl", i.optString("imageUrl"), "thumbUrl", i.optString("thumbUrl"),
					"uploadImageNum", n, "fileName", c.s("fileName"));
		});
		on(s, "/user/upload/audio.do", c -> {
			put(put(c.user(), "audioUrl", stored(c.s("fileName"))), "audioSeconds", c.i("seconds"));
			return o("result", "1");
		});
		on(s, "/user/upload/videoblock.do", ApiUser::videoBlock);
		on(s, "/user/upload/video.do", c -> {
			JSONObject v = find(arr(c.user(), "videos"), "flvid", c.s("videoId"));
			if (v == null) {
				return o("result", 0);
			}
			put(put(v, "done", true), "playUrl", stored(c.s("videoFile").isEmpty() ? v.optString("videoFile") : c.s("videoFile")));
			return o("result", 1, "data", o("videoImageUrl", v.optString("videoImageUrl")));
		});
		on(s, "/user/getUnFinishedVideo.do", c -> {
			for (JSONObject v : list(arr(c.user(), "videos"))) {
				if (!v.optBoolean("done") && v.has("uploadid")) {
					return o("result", "1", "data", o("localVideoPath", v.optString("localVideoPath"), "videoFile", v.optString("videoFile"),
							"uploadid", v.optString("uploadid"), "num", v.optInt("num"), "videoId", v.optInt("flvid")));
				}
			}
			return o("result", "0");
		});
		on(s, "/user/delete/image.do", c -> res(remove(arr(c.user(), "images"), "imageId", c.s("imageId")) ? 1 : 0));
		on(s, "/user/delete/video.do", c -> res(remove(arr(c.user(), "videos"), "flvid", c.s("videoId")) ? 1 : 0));
		on(s, "/user/report.do", c -> {
			arr(c.user(), "reports").put(o("type", c.s("type"), "id", c.s("id")));
			return res(1);
		});
		on(s, "/user/ogle.do", c -> {
			JSONObject to = users.get(c.s("toUserId"));
			if (to == null) {
				return res(0);
			}
			add(arr(c.user(), "ogled"), c.s("toUserId"));
			put(to, "popularity", to.optInt("popularity") + 1);
			return res(1);
		});
		on(s, "/user/inviteUploadImg.do", c -> {
			add(arr(users.get(c.s("userId")), "invitedBy"), c.user().optString("userId"));
			return res(1);
		});
		on(s, "/user/applyDaren/submit.do", c -> {
			JSONObject a = new JSONObject(c.in.toString());
			put(c.user(), "apply", put(a, "status", "2"));
			return res(1);
		});
		on(s, "/user/applyDaren/query.do", c -> ok(obj(c.user(), "apply")));
		on(s, "/user/getKssToken.do", c -> {
			c.user();
			return ok(o("token", KssSigner.sign(c.s("httpMethod"), c.s("contentType"), c.s("date"), c.s("contentMD5"), c.s("resource"),
					c.s("headers"))).toString());
		});
		on(s, "/chat/getToken.do", c -> o("res", 1, "token", Tokens.issue("im", c.user().optString("userId"))));
		on(s, "/chat/userinfo.do", c -> {
			JSONObject u = users.get(c.s("userid"));
			return u == null ? res(0) : ok(o("userName", u.optString("nickname"), "headIcon", u.optString("headIcon"), "grade", grade(u),
					"isOnline", u.optString("isOnline"), "userType", u.optString("userType"), "isVUser", talent(u) ? 1 : 0));
		});
		on(s, "/feed/getUserFeedList.do", c -> ok(page(list(arr(users.get(c.s("userId")), "feeds")), c)));
		on(s, "/feed/collectFeed.do", c -> {
			JSONObject me = c.user();
			JSONObject f = new JSONObject(c.in.toString());
			arr(me, "feeds").put(put(put(put(put(put(f, "id", ++seq), "userId", me.optString("userId")), "nickname", me.optString("nickname")),
					"headImg", me.optString("headIcon")), "createTime", time(System.currentTimeMillis())));
			return res(1);
		});
		on(s, "/feed/delFeed.do", c -> res(remove(arr(c.user(), "feeds"), "id", c.s("id")) ? 1 : 0));
	}

	/** The user signed up through this third-party account (type and userId), or null. */
	static JSONObject third(Call c) {
		for (JSONObject x : users.values()) {
			if ((c.s("type") + ":" + c.s("userId")).equals(x.optString("third"))) {
				return x;
			}
		}
		return null;
	}

	/** Signs in: finds the user by third-party id, or a male by device, else signs one up. */
	static Object login(Call c) throws Exception {
		String sex = c.s("sex").isEmpty() ? "m" : c.s("sex"), imei = c.req.header("IMEI");
		JSONObject u = c.s("userId").isEmpty() ? null : third(c);
		for (JSONObject x : users.values()) {
			if (c.s("userId").isEmpty() && imei != null && !imei.isEmpty() && imei.equals(x.optString("imei")) && sex.equals(x.optString("sex"))) {
				u = x;
			}
		}
		if (u == null) {
			u = newUser(sex);
			put(u, "imei", imei == null ? "" : imei);
			if (!c.s("userId").isEmpty()) {
				put(put(put(u, "third", c.s("type") + ":" + c.s("userId")), "nickname", c.s("nickname")), "headIcon", c.s("headImg"));
				put(u, "height", c.i("height"));
				String[] b = c.s("birthday").split("-");
				if (b[0].matches("\\d{4}")) {
					put(u, "age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b[0]));
				}
			}
		}
		JSONObject at = c.in.optJSONObject("location") == null ? c.in : c.in.optJSONObject("location");
		if (at.has("latitude")) {
			put(put(put(u, "latitude", at.optDouble("latitude")), "longitude", at.optDouble("longitude")), "city", at.optString("city"));
		}
		return ok(session(u));
	}

	/** Issues a new loginId and IM token: the login answer's data. */
	static JSONObject session(JSONObject u) {
		put(put(u, "loginId", Tokens.issue("login", u.optString("userId"))), "isOnline", "Y");
		return put(self(u), "token", Tokens.issue("im", u.optString("userId")));
	}

	/** The signed-in user's own data, flat, in the fields that the app's user parser reads. */
	static JSONObject self(JSONObject u) {
		JSONObject j = o("userId", u.optString("userId"), "loginId", u.optString("loginId"), "nickName", u.optString("nickname"),
				"nickname", u.optString("nickname"), "headImg", u.optString("headIcon"), "sex", u.optString("sex"), "description",
				u.optString("description"), "age", u.optString("age"), "height", u.optString("height"), "grade", grade(u), "myPoint",
				u.optInt("point"), "endDate", member(u) ? time(u.optLong("vipEnd")) : "", "audioUrl", u.optString("audioUrl"),
				"audioSeconds", u.optInt("audioSeconds"), "userType", u.optString("userType"), "picNumber", arr(u, "images").length(),
				"videoNumber", arr(u, "videos").length(), "firstImagePointStatus", u.optInt("firstImagePointStatus"),
				"firstChargeDisplayStatus", u.optBoolean("firstCharged") ? 1 : 0, "isVUser", talent(u) ? 1 : 0, "isCanShowVisit",
				member(u) ? "Y" : "N", "lastSignDate", "", "todaySignPoint", 0, "tomorrowSignPoint", 0,
				"createGiftIncrease", 0, "postMarkNumber", 0, "dayFreeTime", "", "carEndDate", obj(u, "valid").optString("8"));
		for (String k : new String[] { "qq", "mobilePhone", "wechatNumber", "wechat", "bindEmail", "phone", "temperamentStyle",
				"interestStyle" }) {
			put(j, k, u.opt(k));
		}
		return j;
	}

	static Object update(Call c) throws Exception {
		JSONObject u = c.user();
		for (JSONObject x : users.values()) {
			if (x != u && !c.s("nickname").isEmpty() && c.s("nickname").equals(x.optString("nickname"))) {
				return res(2);
			}
		}
		JSONObject data = new JSONObject();
		if (!c.s("fileName").isEmpty()) {
			put(u, "headIcon", stored(c.s("fileName")));
			put(data, "headIcon", u.optString("headIcon"));
		}
		for (String k : new String[] { "nickname", "description", "age", "height", "qq", "mobilePhone", "wechatNumber" }) {
			if (c.in.has(k)) {
				put(u, k, c.s(k));
			}
		}
		for (String k : new String[] { "temperamentStyle", "interestStyle" }) {
			if (c.in.has(k)) {
				put(u, k, new JSONArray(c.s(k)));
			}
		}
		return ok(data);
	}

	/** Binds a phone, WeChat or e-mail; the first bind of each gives the gift that the config names. */
	static Object bind(Call c) {
		JSONObject u = c.user(), b = config.optJSONObject("bind");
		String type = c.s("type"), field = "email".equals(type) ? "bindEmail" : type;
		if (!u.has(field)) {
			return res(0);
		}
		if (u.optString(field).isEmpty()) {
			JSONObject goods = obj(u, "goods");
			String id = b.optString("bind_gift_id");
			put(goods, id, goods.optInt(id) + b.optInt("bind_" + type + "_gift_num"));
		}
		put(u, field, c.s("account"));
		return res(1);
	}

	static JSONObject findVideo(String id) {
		for (JSONObject u : users.values()) {
			JSONObject v = find(arr(u, "videos"), "flvid", id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	static Object videoBlock(Call c) {
		JSONObject u = c.user();
		if ("videoPath".equals(c.s("type"))) {
			JSONObject v = put(video(u, c.s("description")), "localVideoPath", c.s("localVideoPath"));
			return o("result", 1, "data", o("videoId", v.optInt("flvid")));
		}
		JSONObject v = find(arr(u, "videos"), "flvid", c.s("videoId"));
		if (v == null) {
			return o("result", 0);
		}
		if ("image".equals(c.s("type"))) {
			put(v, "videoImageUrl", stored(c.s("imageFile")));
		} else {
			put(put(put(v, "videoFile", c.s("videoFile")), "uploadid", c.s("uploadid")), "num", c.i("num"));
		}
		return o("result", 1);
	}

	static JSONObject richesCharm(JSONObject u) {
		return o("charmCurrentGrade", level(u, "charm"), "charmCurrentPoints", u.optInt("charm"), "charmNextPoints",
				(level(u, "charm") + 1) * 1000, "richesCurrentGrade", level(u, "rich"), "richesCurrentPoints", u.optInt("rich"),
				"richesNextPoints", (level(u, "rich") + 1) * 1000);
	}

	static int subscribers(JSONObject u) {
		int n = 0;
		for (JSONObject x : users.values()) {
			n += has(arr(x, "booked"), u.optString("userId")) ? 1 : 0;
		}
		return n;
	}

	static int count(JSONArray gifts) {
		int n = 0;
		for (JSONObject g : list(gifts)) {
			n += g.optInt("num");
		}
		return n;
	}

	static Object home(Call c) {
		JSONObject u = users.get(c.s("userId"));
		if (u == null) {
			return res(0);
		}
		int sent = 0;
		for (JSONObject x : users.values()) {
			for (JSONObject g : list(arr(x, "gifts"))) {
				sent += u.optString("userId").equals(g.optString("fromUserId")) ? g.optInt("num") : 0;
			}
		}
		return ok(o("userId", u.optString("userId"), "userDesc", u.optString("description"), "grade", grade(u), "audioUrl",
				u.optString("audioUrl"), "audioSeconds", u.optInt("audioSeconds"), "nickname", u.optString("nickname"), "headIcon",
				u.optString("headIcon"), "bookNumber", subscribers(u), "sendGift", sent, "receiveGift", count(arr(u, "gifts")), "price",
				u.optInt("price"), "roomId", "", "roomName", "", "isEncrypted", "N", "picNumber", arr(u, "images").length(), "videoNumber",
				arr(u, "videos").length(), "richesCharm", richesCharm(u)));
	}

	static Object homeV1(Call c) {
		JSONObject u = users.get(c.s("userId"));
		if (u == null) {
			return res(0);
		}
		if (c.me != null && c.me != u) {
			put(u, "popularity", u.optInt("popularity") + 1);
		}
		boolean secret = false;
		JSONArray top = new JSONArray();
		for (JSONObject i : list(arr(u, "images"))) {
			secret |= i.optBoolean("private");
			top.put(o("imageUrl", i.optString("imageUrl"), "playUrl", "", "type", "image"));
		}
		boolean video = false;
		for (JSONObject v : list(arr(u, "videos"))) {
			if (v.optBoolean("done")) {
				video = true;
				top.put(o("imageUrl", v.optString("videoImageUrl"), "playUrl", v.optString("playUrl"), "type", "video"));
			}
		}
		String me = c.me == null ? "" : c.me.optString("userId"), id = u.optString("userId");
		boolean audio = !u.optString("audioUrl").isEmpty();
		return ok(o("userId", id, "headIcon", u.optString("headIcon"), "nickname", u.optString("nickname"), "privateImageFlag", secret,
				"videoFlag", video, "bigHeadIcon", u.optString("headIcon"), "audioFlag", audio, "audioData",
				o("audioSeconds", u.optInt("audioSeconds"), "audioUrl", u.optString("audioUrl")), "isVUser", u.optString("isVUser"),
				"address", u.optString("city"), "age", u.optInt("age"), "height", u.optInt("height"), "charmValue", u.optInt("charm"),
				"richValue", u.optInt("rich"), "popularityValue", u.optInt("popularity"), "vipLevel", grade(u) > 0 ? "VIP" + grade(u) : "",
				"lvLevel", "LV" + level(u, "f".equals(u.optString("sex")) ? "charm" : "rich"), "ogleFlag",
				c.me != null && has(arr(c.me, "ogled"), id), "bookFlag", c.me != null && has(arr(c.me, "booked"), id), "topShowDataList", top));
	}

	/** The gifts a user received, one entry per gift kind: {id: [number, points]}. */
	static Map<String, int[]> received(JSONObject u) {
		Map<String, int[]> m = new LinkedHashMap<String, int[]>();
		for (JSONObject g : list(arr(u, "gifts"))) {
			if (!m.containsKey(g.optString("goodsId"))) {
				m.put(g.optString("goodsId"), new int[1]);
			}
			m.get(g.optString("goodsId"))[0] += g.optInt("num");
		}
		return m;
	}

	static Object summary(Call c) {
		JSONObject u = users.get(c.s("userId"));
		if (u == null) {
			return res(0);
		}
		JSONArray gifts = new JSONArray();
		for (Map.Entry<String, int[]> e : received(u).entrySet()) {
			gifts.put(o("number", e.getValue()[0], "image", img("gift" + e.getKey())));
		}
		String contact = u.optString("qq").isEmpty() ? u.optString("wechatNumber").isEmpty() ? u.optString("mobilePhone")
				: "微信:" + u.optString("wechatNumber") : "QQ:" + u.optString("qq");
		return ok(o("height", String.valueOf(u.optInt("height")), "contactWay", contact, "age", String.valueOf(u.optInt("age")),
				"description", u.optString("description"), "temperamentStyle", arr(u, "temperamentStyle"), "interestStyle",
				arr(u, "interestStyle"), "giftlist", gifts));
	}

	static Object summaryV1(Call c) {
		JSONObject u = users.get(c.s("userId"));
		if (u == null) {
			return res(0);
		}
		JSONArray gifts = new JSONArray();
		for (String id : received(u).keySet()) {
			gifts.put(o("image", img("gift" + id)));
		}
		List<JSONObject> guards = ApiLists.guards(u);
		return ok(o("description", u.optString("description"), "temperamentStyle", arr(u, "temperamentStyle"), "interestStyle",
				arr(u, "interestStyle"), "giftData", o("giftNum", count(arr(u, "gifts")), "giftList", gifts), "protectPersonData",
				o("protectPersonNum", guards.size(), "protectPersonList", new JSONArray(guards))));
	}
}
