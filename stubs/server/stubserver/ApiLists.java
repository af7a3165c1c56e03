/* Part of the stand-in server (see StubServer): the app API's user lists, ranks, guards, gifts received, chat lists, config and stats. */
package stubserver;

import static stubserver.State.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers list-style endpoints on the server, each a lambda that takes a Call (its parameters,
 * c.me and c.user()) and returns JSON, mostly wrapped by ok or res. The handlers read and change
 * State's shared maps (users, seed, config, chatEnd, clients, stats), so a play count, a chat
 * window or a client id set by one request is seen by later ones. User lists pass through sorted,
 * then page, then brief, so only one page of trimmed records goes out. guards, which totals gift
 * points per giver, feeds both rich-man lists and the subscriber list.
 */
class ApiLists {
	static void register(StubServer s) {
		// The home lists go by the viewer's sex (SimiFragment's tabs): a man's show the women, a woman's the men.
		on(s, "/user/maleUsers.do", c -> ok(briefs(sorted(visible("f"), "charm"), c)));
		on(s, "/user/maleNewUsers.do", c -> ok(briefs(sorted(visible("f"), "createTime"), c)));
		on(s, "/user/women/recList.do", c -> ok(briefs(sorted(visible("m"), "rich"), c)));
		on(s, "/user/women/newList.do", c -> ok(briefs(sorted(visible("m"), "createTime"), c)));
		// Talents of either sex, from visible(null), ranked by popularity.
		on(s, "/user/recList.do", c -> ok(briefs(sorted(talents(), "popularity"), c)));
		on(s, "/user/rank/", c -> {
			// Keeps only the part between "/rank/" and ".do", so "/user/rank/week.do" gives
			// "week".
			String type = c.req.path.replaceAll(".*/rank/|\\.do$", "");
			// seed's "ranks" maps that rank name to the user field to sort by; a name it lacks
			// sorts by charm.
			return ok(briefs(sorted(visible(null), seed.optJSONObject("ranks").optString(type, "charm")), c));
		});
		on(s, "/user/getUsersFlock.do", ApiLists::flock);
		on(s, "/user/getRichManList_v1.do", c -> {
			List<JSONObject> g = guards(users.get(c.s("userId")));
			// protectPersonNum counts every guard, while the list holds only the requested page.
			return ok(o("protectPersonNum", g.size(), "protectPersonList", page(g, c)));
		});
		on(s, "/user/getRichManList.do", c -> ok(page(guards(users.get(c.s("userId"))), c)));
		on(s, "/user/receiveGiftList.do", ApiLists::receivedGifts);
		on(s, "/chat/getPushPageData.do", ApiLists::pushPage);
		on(s, "/chat/getLiveUserList.do", ApiLists::subscribers);
		on(s, "/chat/convertime.do", c -> {
			JSONArray a = new JSONArray();
			// Holds one key per target user whose chat time was bought, each mapped to its end in
			// milliseconds (see ApiPay.grant); deadTime is that end formatted by time.
			JSONObject bought = obj(c.user(), "convertime");
			for (String to : names(bought)) {
				a.put(o("userId", c.me.optString("userId"), "toUserId", to, "deadTime", time(bought.optLong(to))));
			}
			return ok(a);
		});
		on(s, "/chat/startTime.do", c -> {
			// Keyed by caller then partner, so each direction of a pair has its own window.
			String pair = c.user().optString("userId") + ":" + c.s("userId");
			// The end is set only on the first ask and returned unchanged after that, so asking
			// again does not restart the free time; with set_free_chat_time 3 it is now plus
			// 180000 ms.
			if (!chatEnd.containsKey(pair)) {
				chatEnd.put(pair, System.currentTimeMillis() + config.optInt("set_free_chat_time") * 60000L);
			}
			return ok(o("endTime", chatEnd.get(pair)));
		});
		for (String p : new String[] { "/chat/sendFirstMsg.do", "/chat/sendMsg.do", "/chat/reply.do", "/chat/amount.do" }) {
			// These four answer 1 when c.user() gives a user and 0 otherwise; nothing is stored or
			// charged.
			on(s, p, c -> res(c.user() != null ? 1 : 0));
		}
		on(s, "/start/start.do", c -> res(1));
		// The push client id of a device (and of its user, once signed in), and the app's stat events, as received.
		on(s, "/data/clientInfo.do", c -> {
			// A device that asks before sign-in is stored with an empty user id, and a later call
			// with the same clientId replaces it.
			clients.put(c.s("clientId"), c.me == null ? "" : c.me.optString("userId"));
			return res(1);
		});
		on(s, "/data/reqData.do", c -> {
			// The raw request body is appended as it came, one entry per call.
			stats.add(c.in);
			return res(1);
		});
		on(s, "/video/playData.do", c -> {
			JSONObject v = ApiUser.findVideo(c.s("id"));
			// An unknown video id changes nothing but still answers 1.
			if (v != null) {
				put(v, "plays", v.optInt("plays") + 1);
			}
			return res(1);
		});
		// A newer release than the asking app's versionCode is offered, with its apk on the stand-in.
		on(s, "/check/getUpdInfo.do", c -> {
			JSONObject r = seed.optJSONObject("release");
			// An app at the release's versionCode or above gets only isUpdate "0"; with release
			// 13, an app at 12 is offered the update.
			if (c.i("versionCode") >= r.optInt("versionCode")) {
				return o("isUpdate", "0");
			}
			// Works on a re-parsed copy so that isUpdate and downUrl are not written into seed.
			return put(put(new JSONObject(r.toString()), "isUpdate", "1"), "downUrl",
					"http://update.example/stubapk/" + r.optString("versionName") + ".apk");
		});
		// Returned as the bare config object, not wrapped by ok.
		on(s, "/system/config.do", c -> config);
		for (String level : new String[] { "lower", "middle", "higher", "goods" }) {
			// Each lambda captures its own level, so each path lists only the gifts of its
			// category.
			on(s, "/goods/gift/" + level + ".do", c -> {
				JSONArray a = new JSONArray();
				for (JSONObject g : list(seed.optJSONArray("gifts"))) {
					if (level.equals(g.optString("category"))) {
						// Copies each gift before adding its image so that seed's gift entries
						// stay unchanged.
						a.put(put(new JSONObject(g.toString()), "image", img("gift" + g.optString("id"))));
					}
				}
				return ok(a);
			});
		}
	}

	/**
	 * Turns the object's keys into a list so callers can walk them with a for-each loop.
	 */
	static List<String> names(JSONObject j) {
		List<String> l = new ArrayList<String>();
		for (java.util.Iterator<String> i = j.keys(); i.hasNext();) {
			l.add(i.next());
		}
		return l;
	}

	static List<JSONObject> talents() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject u : visible(null)) {
			if (talent(u)) {
				l.add(u);
			}
		}
		return l;
	}

	/** A page of users in the fields that the list parsers read. */
	static JSONArray briefs(List<JSONObject> users, Call c) {
		JSONArray a = new JSONArray();
		// Pages first, so only the requested page is converted by brief.
		for (JSONObject u : list(page(users, c))) {
			a.put(brief(u));
		}
		return a;
	}

	/**
	 * Renames charm to charmCurrentPoints, and a missing latitude or longitude becomes 0.
	 */
	static JSONObject brief(JSONObject u) {
		return o("userId", u.optString("userId"), "nickname", u.optString("nickname"), "headIcon", u.optString("headIcon"), "description",
				u.optString("description"), "latitude", u.optDouble("latitude", 0), "longitude", u.optDouble("longitude", 0), "isOnline",
				u.optString("isOnline"), "isStar", u.optInt("isStar"), "charmCurrentPoints", u.optInt("charm"), "temperamentStyle",
				arr(u, "temperamentStyle"), "interestStyle", arr(u, "interestStyle"), "age", u.optInt("age"), "height", u.optInt("height"),
				"isVUser", u.optString("isVUser"), "price", u.optInt("price"));
	}

	static Object flock(Call c) {
		JSONArray a = new JSONArray();
		for (JSONObject u : talents()) {
			JSONObject b = brief(u), image = o("imageType", "image", "imageUrl", u.optString("headIcon"), "playUrl", "");
			// The loop does not stop at a match, so the last finished video in the list becomes
			// the cover; a talent without one keeps the head icon as an image.
			for (JSONObject v : list(arr(u, "videos"))) {
				if (v.optBoolean("done")) {
					image = o("imageType", "video", "imageUrl", v.optString("videoImageUrl"), "playUrl", v.optString("playUrl"));
				}
			}
			a.put(put(put(put(put(b, "bookNum", ApiUser.subscribers(u)), "receiveGift", ApiUser.count(arr(u, "gifts"))), "audio",
					o("audioUrl", u.optString("audioUrl"), "audioSeconds", u.optInt("audioSeconds"))), "image", image));
		}
		return ok(a);
	}

	/** A user's guards: those who gave the user gifts, most points first. */
	static List<JSONObject> guards(JSONObject u) {
		Map<String, Integer> points = new LinkedHashMap<String, Integer>();
		for (JSONObject g : list(u == null ? null : arr(u, "gifts"))) {
			Integer p = points.get(g.optString("fromUserId"));
			// Adds the gift's point value times the count given; two gifts from one user, 10
			// points × 3 and 5 × 2, total 40.
			points.put(g.optString("fromUserId"), (p == null ? 0 : p) + gift(g.optString("goodsId")).optInt("point") * g.optInt("num"));
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : points.entrySet()) {
			// Each giver id is looked up in users to fill in the nickname and head image.
			JSONObject from = users.get(e.getKey());
			l.add(o("userId", e.getKey(), "nickname", from.optString("nickname"), "headImg", from.optString("headIcon"), "point", e.getValue()));
		}
		return sorted(l, "point");
	}

	static Object receivedGifts(Call c) {
		JSONObject u = users.get(c.s("userId"));
		if (u == null) {
			return res(0);
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : list(arr(u, "gifts"))) {
			JSONObject gift = gift(g.optString("goodsId")), from = users.get(g.optString("fromUserId"));
			// Inserting at index 0 reverses the stored order of gifts before paging.
			l.add(0, o("goodsNum", g.optInt("num"), "goodsName", gift.optString("name"), "fromUserId", from.optString("userId"), "imageUrl",
					img("gift" + gift.optString("id")), "userName", from.optString("nickname"), "goodsPoint", gift.optString("point")));
		}
		// totalNum is counted over all of the user's gifts, not just the page.
		return ok(o("totalNum", ApiUser.count(arr(u, "gifts")), "giftList", page(l, c)));
	}

	/** The push page: someone of the other sex who is online; tip 1 asks a user without photos to upload, tip 2 to wink or chat. */
	static Object pushPage(Call c) {
		JSONObject me = c.user();
		// A type of "f" searches the men; any other value, including an empty one, searches the
		// women.
		for (JSONObject u : visible("f".equals(c.s("type")) ? "m" : "f")) {
			// The first online user whom the caller has not ogled is chosen; when there is none,
			// res 0 is returned.
			if ("Y".equals(u.optString("isOnline")) && !has(arr(me, "ogled"), u.optString("userId"))) {
				boolean upload = arr(me, "images").length() == 0;
				return ok(o("headIcon", u.optString("headIcon"), "userId", u.optString("userId"), "msgContent",
						upload ? "上传照片，让更多人认识你" : u.optString("nickname") + "正在看你的资料", "tipType", upload ? 1 : 2, "userType",
						u.optString("userType")));
			}
		}
		return res(0);
	}

	/** The users who subscribed to me, with the points they spent on me. */
	static Object subscribers(Call c) {
		JSONObject me = c.user();
		Map<String, Integer> spent = new LinkedHashMap<String, Integer>();
		// Reuses guards to map each giver's id to the points they spent on me.
		for (JSONObject g : guards(me)) {
			spent.put(g.optString("userId"), g.optInt("point"));
		}
		JSONArray a = new JSONArray();
		for (JSONObject u : users.values()) {
			// Scans every user for my id in their booked list; a subscriber who gave nothing gets
			// point 0.
			if (has(arr(u, "booked"), me.optString("userId"))) {
				Integer p = spent.get(u.optString("userId"));
				a.put(o("userId", u.optString("userId"), "headIcon", u.optString("headIcon"), "userName", u.optString("nickname"), "isOnline",
						u.optString("isOnline"), "grade", String.valueOf(grade(u)), "point", p == null ? 0 : p));
			}
		}
		return ok(a);
	}
}
