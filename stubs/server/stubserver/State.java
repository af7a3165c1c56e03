/* Part of the stand-in server (see StubServer): the app API's state, seeded from seed.json, and what its areas share. */
package stubserver;

import com.yd.paoba.util.AES;
import com.yd.paoba.util.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

class State {
	static final long DAY = 24L * 3600 * 1000;
	static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	static final Map<String, Long> chatEnd = new HashMap<String, Long>();
	static final Map<String, String> clients = new HashMap<String, String>();
	static final List<JSONObject> stats = new ArrayList<JSONObject>();
	static JSONObject seed, config;
	static int ids = 20000, seq = 1000;

	interface Api {
		Object handle(Call c) throws Exception;
	}

	/** One call of the app API: its parameters (query, form and JSON body in one object) and the user it is made by. */
	static class Call {
		final Request req;
		final JSONObject in;
		final JSONObject me;

		Call(Request req, JSONObject in, JSONObject me) {
			this.req = req;
			this.in = in;
			this.me = me;
		}

		String s(String k) {
			return in.optString(k);
		}

		int i(String k) {
			return in.optInt(k);
		}

		/** The signed-in user; a call without valid userId/loginId headers is refused. */
		JSONObject user() {
			if (me == null) {
				throw new Denied();
			}
			return me;
		}
	}

	static class Denied extends RuntimeException {
	}

	static void register(StubServer s) {
		load();
		ApiUser.register(s);
		ApiLists.register(s);
		ApiPay.register(s);
		s.route("/stubimg/", r -> Response.bytes(png(r.path), "image/png"));
		// The apk of a newer release (check/getUpdInfo.do): a few placeholder bytes.
		s.route("/stubapk/", r -> Response.bytes("PK\3\4 stand-in apk".getBytes("UTF-8"), "application/vnd.android.package-archive"));
		// Voice and video files of seeded users, and the player libraries that VideoPlayerUtil fetches: a few placeholder bytes.
		for (String p : new String[] { "/stubmedia/", "/cyberplayer/" }) {
			s.route(p, r -> Response.bytes("#!AMR\n".getBytes("UTF-8"), "application/octet-stream"));
		}
	}

	/** Registers an endpoint: decodes the body (AES when isEncrypted: Y), checks the headers, answers under one lock. */
	static void on(StubServer s, String path, Api api) {
		s.route(path, r -> {
			boolean enc = "Y".equals(r.header("isEncrypted"));
			JSONObject in;
			try {
				in = new JSONObject(enc ? AES.decrypt(r.text()) : r.text());
			} catch (Exception e) {
				in = new JSONObject();
			}
			for (Map.Entry<String, String> p : r.params.entrySet()) {
				in.put(p.getKey(), p.getValue());
			}
			Object out;
			synchronized (State.class) {
				try {
					out = api.handle(new Call(r, in, auth(r)));
				} catch (Denied d) {
					out = o("res", -1, "result", -1, "msg", "not signed in");
				}
			}
			return enc ? AES.encrypt(out.toString()) : out;
		});
	}

	/** The user whose loginId header is MD5(loginId + nonce) of the loginId issued at login. */
	static JSONObject auth(Request r) {
		JSONObject u = users.get(r.header("userId"));
		String sent = r.header("loginId");
		if (u == null || sent == null || u.optString("loginId").isEmpty()) {
			return null;
		}
		return MD5.md5(u.optString("loginId") + r.header("nonce")).equals(sent) ? u : null;
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(j, (String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static JSONObject put(JSONObject j, String k, Object v) {
		try {
			j.put(k, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	static JSONObject ok(Object data) {
		return o("res", 1, "data", data);
	}

	static JSONObject res(int res) {
		return o("res", res);
	}

	static JSONArray arr(JSONObject j, String k) {
		JSONArray a = j.optJSONArray(k);
		if (a == null) {
			put(j, k, a = new JSONArray());
		}
		return a;
	}

	static JSONObject obj(JSONObject j, String k) {
		JSONObject a = j.optJSONObject(k);
		if (a == null) {
			put(j, k, a = new JSONObject());
		}
		return a;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static boolean has(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	static void add(JSONArray a, String v) {
		if (!has(a, v)) {
			a.put(v);
		}
	}

	/** Removes the entries whose key field (or, for plain values, whose value) equals v; true when one went. */
	static boolean remove(JSONArray a, String key, String v) {
		boolean gone = false;
		for (int i = a.length() - 1; i >= 0; i--) {
			Object x = a.opt(i);
			if (v.equals(x instanceof JSONObject ? ((JSONObject) x).optString(key) : String.valueOf(x))) {
				a.remove(i);
				gone = true;
			}
		}
		return gone;
	}

	static JSONObject find(JSONArray a, String key, String v) {
		for (JSONObject x : list(a)) {
			if (v.equals(x.optString(key))) {
				return x;
			}
		}
		return null;
	}

	/** One page (pageNum from 1) of the list; pageSize 0 gives all of it. */
	static JSONArray page(List<JSONObject> all, Call c) {
		int size = c.i("pageSize"), from = Math.max(0, c.i("pageNum") - 1) * size;
		return new JSONArray(size <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static List<JSONObject> sorted(List<JSONObject> l, final String field) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(b.optDouble(field, 0), a.optDouble(field, 0));
			}
		});
		return l;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String img(String name) {
		return "http://img.stub.example/stubimg/" + name + ".png";
	}

	/** A plain PNG in one light colour that the name picks. */
	static byte[] png(String name) throws Exception {
		BufferedImage b = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0x7f7f7f | 0x808080;
		for (int i = 0; i < 96 * 96; i++) {
			b.setRGB(i % 96, i / 96, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(b, "png", out);
		return out.toByteArray();
	}

	static String stored(String key) {
		return seed.optString("objectDomain") + key;
	}

	static JSONObject gift(String id) {
		return find(seed.optJSONArray("gifts"), "id", id);
	}

	static boolean member(JSONObject u) {
		return u.optLong("vipEnd") > System.currentTimeMillis();
	}

	/** The member grade: at least 1 while membership runs or after a first charge, 0 otherwise. */
	static int grade(JSONObject u) {
		return member(u) || u.optBoolean("firstCharged") ? Math.max(1, u.optInt("grade")) : 0;
	}

	static boolean talent(JSONObject u) {
		return "Y".equals(u.optString("isVUser"));
	}

	static int level(JSONObject u, String field) {
		return Math.min(44, u.optInt(field) / 1000);
	}

	/** The users that lists show (everyone but hidden accounts), in seed/sign-up order. */
	static List<JSONObject> visible(String sex) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) {
			if (!u.optBoolean("hidden") && (sex == null || sex.equals(u.optString("sex")))) {
				l.add(u);
			}
		}
		return l;
	}

	static JSONObject newUser(String sex) {
		JSONObject u = o("userId", String.valueOf(++ids), "sex", sex, "nickname", ("f".equals(sex) ? "她" : "他") + ids,
				"createTime", System.currentTimeMillis());
		users.put(u.optString("userId"), u);
		return fill(u);
	}

	/** Gives a user record the defaults that every answer reads. */
	static JSONObject fill(JSONObject u) {
		String[] d = { "isOnline", "Y", "isVUser", "N", "userType", "1", "description", "", "city", "", "qq", "", "mobilePhone", "",
				"wechatNumber", "", "wechat", "", "bindEmail", "", "phone", "", "audioUrl", "", "headIcon", img("u" + u.optString("userId")) };
		for (int i = 0; i < d.length; i += 2) {
			if (!u.has(d[i])) {
				put(u, d[i], d[i + 1]);
			}
		}
		for (String k : new String[] { "temperamentStyle", "interestStyle", "images", "videos", "booked", "imageAccess", "ogled", "gifts",
				"settle", "feeds", "reports" }) {
			arr(u, k);
		}
		obj(u, "goods");
		return u;
	}

	static JSONObject image(JSONObject u, String url, boolean secret) {
		JSONObject i = o("imageId", ++seq, "imageName", "p" + seq, "imageUrl", url, "thumbUrl", url, "private", secret);
		arr(u, "images").put(i);
		return i;
	}

	static JSONObject video(JSONObject u, String name) {
		JSONObject v = o("flvid", ++seq, "videoName", name, "price", u.optInt("price"), "videoImageUrl", "", "done", false, "plays", 0);
		arr(u, "videos").put(v);
		return v;
	}

	/** Moves a gift to a user: the receiver's list and charm, the sender's riches, a talent's income. */
	static void give(JSONObject from, JSONObject to, String goodsId, int num) {
		JSONObject g = gift(goodsId);
		int points = g.optInt("point") * num;
		arr(to, "gifts").put(o("goodsId", goodsId, "fromUserId", from.optString("userId"), "num", num, "time", System.currentTimeMillis()));
		put(to, "charm", to.optInt("charm") + points);
		put(from, "rich", from.optInt("rich") + points);
		if (talent(to)) {
			put(to, "settlePoint", to.optInt("settlePoint") + points);
			income(to, "收到" + g.optString("name") + "x" + num, points / seed.optDouble("charmPerYuan"), 1, "");
		}
	}

	static void income(JSONObject u, String name, double amount, int type, String extra) {
		arr(u, "settle").put(o("amount", String.format("%.2f", amount), "createTime", time(System.currentTimeMillis()), "name", name,
				"type", type, "bold", type == 2 ? "Y" : "N", "isClick", "N", "extraText", extra));
	}

	static void load() {
		try (InputStream in = State.class.getResourceAsStream("seed.json"); Scanner sc = new Scanner(in, "UTF-8")) {
			seed = new JSONObject(sc.useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		config = seed.optJSONObject("config");
		long now = System.currentTimeMillis();
		List<JSONObject> seeded = list(seed.optJSONArray("users"));
		for (JSONObject u : seeded) {
			String id = u.optString("userId");
			fill(put(u, "createTime", now - DAY * (seeded.size() - users.size())));
			users.put(id, u);
			if (u.optInt("audioSeconds") > 0) {
				put(u, "audioUrl", "http://img.stub.example/stubmedia/" + id + ".amr");
			}
			for (String[] k : new String[][] { { "tem", "temperamentStyle", "teName" }, { "int", "interestStyle", "interestName" } }) {
				JSONArray names = u.optJSONArray(k[0]);
				for (int i = 0; names != null && i < names.length(); i++) {
					arr(u, k[1]).put(o(k[2], names.optString(i)));
				}
			}
			for (int i = 0; i < u.optInt("photos") + u.optInt("privatePhotos"); i++) {
				image(u, img("u" + id + "p" + i), i >= u.optInt("photos"));
			}
			JSONArray names = u.optJSONArray("videos");
			put(u, "videos", new JSONArray());
			for (int i = 0; names != null && i < names.length(); i++) {
				JSONObject v = video(u, names.optString(i));
				put(v, "videoImageUrl", img("v" + v.optInt("flvid")));
				put(v, "playUrl", "http://img.stub.example/stubmedia/" + v.optInt("flvid") + ".mp4");
				put(v, "done", true);
			}
			if (u.optInt("vipMonths") > 0) {
				put(u, "vipEnd", now + u.optInt("vipMonths") * 30 * DAY);
			}
		}
		for (JSONObject u : seeded) {
			for (JSONObject s : list(u.optJSONArray("sent"))) {
				give(u, users.get(s.optString("to")), s.optString("goodsId"), s.optInt("num"));
			}
		}
	}
}
