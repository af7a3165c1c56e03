/* Part of the stand-in server (see StubServer): the app API for goods, orders, points, gifts owned and sent, subscriptions and income. */
package stubserver;

import static stubserver.State.*;

import com.yd.paoba.util.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles buying: goods works out what a goods type and id cost, grant hands it over, and the
 * shared orders map links the money path and its checks. createOrder stores an unpaid order,
 * orderResult marks it paid and grants it once, and orderResultSure reads the paid flag back.
 * consume skips orders and pays from the user's points. The remaining handlers read or change a
 * user's owned gifts, subscriptions, album access, point balance and income, all kept in State's
 * shared user objects.
 */
class ApiPay {
	static void register(StubServer s) {
		on(s, "/goods/getPayGoods.do", c -> {
			JSONArray list = new JSONArray();
			// The request's type picks which array of seed's payGoods is listed; each entry is
			// copied before its image is added.
			for (JSONObject g : list(seed.optJSONObject("payGoods").optJSONArray(c.s("type")))) {
				list.put(put(new JSONObject(g.toString()), "image", img("pay" + g.optInt("id"))));
			}
			return ok(o("user", o("pointDiscount", discount(c.me)), "list", list));
		});
		on(s, "/charge/getFirstPacksList.do", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : list(seed.optJSONArray("firstPacks"))) {
				// Each pack's item list starts with its points, followed by one item per gift id
				// in the pack.
				JSONArray items = new JSONArray().put(o("imageUrl", img("point"), "name", "K币", "num", p.optString("point")));
				JSONObject gifts = p.optJSONObject("gifts");
				for (String id : ApiLists.names(gifts)) {
					items.put(o("imageUrl", img("gift" + id), "name", gift(id).optString("name"), "num", gifts.optString(id)));
				}
				a.put(o("price", p.optInt("price"), "goodsId", p.optInt("goodsId"), "status",
						c.me != null && c.me.optBoolean("firstCharged") ? 0 : 1, "listData", items));
			}
			return ok(a);
		});
		on(s, "/chatPay/createOrderInfo.do", ApiPay::createOrder);
		on(s, "/chatPay/orderInfoResult.do", ApiPay::orderResult);
		on(s, "/chatPay/orderResultSure.do", c -> {
			JSONObject order = orders.get(c.s("orderNo"));
			// Answers 1 only for a known order that orderResult has marked paid.
			return res(order != null && order.optBoolean("paid") ? 1 : 0);
		});
		on(s, "/point/consume.do", ApiPay::consume);
		on(s, "/user/bookDaren.do", c -> {
			// Here goodsId carries the target user's id.
			JSONObject t = users.get(c.s("goodsId"));
			// Free: following any user (the zone's follow), or subscribing to a talent who asks no price.
			if (t == null || t.optInt("price") > 0) {
				return res(0);
			}
			add(arr(c.user(), "booked"), c.s("goodsId"));
			return res(1);
		});
		on(s, "/user/unSubscribe.do", c -> {
			// Answers 1 even when the id was not in the list.
			remove(arr(c.user(), "booked"), null, c.s("goodsId"));
			return res(1);
		});
		on(s, "/user/getBookUser.do", c -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < arr(c.user(), "booked").length(); i++) {
				JSONObject t = users.get(c.me.optJSONArray("booked").optString(i));
				a.put(o("headIcon", t.optString("headIcon"), "userId", t.optString("userId"), "userName", t.optString("nickname")));
			}
			// Returned as a bare array, not wrapped by ok.
			return a;
		});
		on(s, "/user/getBookUserImage.do", c -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < arr(c.user(), "imageAccess").length(); i++) {
				a.put(o("userId", c.me.optJSONArray("imageAccess").optString(i)));
			}
			return ok(a);
		});
		on(s, "/user/getUserGoods.do", c -> {
			JSONArray a = new JSONArray();
			JSONObject goods = obj(c.user(), "goods");
			for (String id : ApiLists.names(goods)) {
				JSONObject g = gift(id);
				String until = obj(c.me, "valid").optString(id);
				// A gift is listed while its count is above 0 and it either has no expiry or one
				// later than now; the expiry and the current time, both formatted by time, are
				// compared as strings.
				if (goods.optInt(id) > 0 && (until.isEmpty() || until.compareTo(time(System.currentTimeMillis())) > 0)) {
					a.put(o("id", id, "name", g.optString("name"), "image", img("gift" + id), "num", goods.optInt(id), "upgrade",
							g.optInt("upgrade"), "point", g.optInt("point"), "type", g.optString("type"), "valiDate", until));
				}
			}
			return ok(a);
		});
		on(s, "/user/gift/get.do", c -> {
			// Each call adds one of config's free online gift to the caller's goods.
			grant(c.user(), "gift", config.optJSONObject("onlineCreate").optString("online_free_gift_id"), 1, null);
			return res(1);
		});
		on(s, "/room/sendGift.do", c -> {
			JSONObject me = c.user(), to = users.get(c.s("toUserId")), goods = obj(me, "goods");
			int n = c.i("number");
			// Refused for an unknown recipient, when the recipient is the sender's own object, for
			// a number of 0 or less, and when the sender owns fewer than that number.
			if (to == null || to == me || n <= 0 || goods.optInt(c.s("goodsId")) < n) {
				return res(0);
			}
			// Takes the gifts from the sender before give records them; owning 5 and sending 3
			// leaves 2.
			put(goods, c.s("goodsId"), goods.optInt(c.s("goodsId")) - n);
			give(me, to, c.s("goodsId"), n);
			return res(1);
		});
		on(s, "/user/getUserPoint.do", c -> ok(o("point", c.user().optInt("point"))));
		on(s, "/settle/currentInfo.do", c -> ok(income(c.user())));
		on(s, "/settle/applyCash.do", ApiPay::applyCash);
		on(s, "/user/getSettleDetailList.do", c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : list(arr(c.user(), "settle"))) {
				// lastTime works as a cursor: an empty one starts from the newest record,
				// otherwise only strictly older records are taken, newest first, at most 20 per
				// call.
				if (c.s("lastTime").isEmpty() || r.optString("createTime").compareTo(c.s("lastTime")) < 0) {
					l.add(0, r);
				}
			}
			return ok(new JSONArray(l.subList(0, Math.min(20, l.size()))));
		});
	}

	static double discount(JSONObject u) {
		// Users with a grade above 0 get seed's pointDiscount; anyone else, a null user included,
		// pays the full price (factor 1).
		return u != null && grade(u) > 0 ? seed.optDouble("pointDiscount") : 1;
	}

	/** What an order or a points purchase of this type buys: its name, its price in yuan and its cost in points. */
	static JSONObject goods(String type, String id) {
		JSONObject pg = seed.optJSONObject("payGoods"), t = users.get(id), g;
		switch (type) {
		case "vip":
		case "point":
			g = find(pg.optJSONArray(type), "id", id);
			// A point id missing from payGoods falls back to the first-charge packs by goodsId,
			// while vip has no fallback; these entries come back from seed as they are, with no
			// cost added.
			return g != null || "vip".equals(type) ? g : find(seed.optJSONArray("firstPacks"), "goodsId", id);
		case "firstCharge":
			// Ignores the id and always gives the first pack.
			return seed.optJSONArray("firstPacks").optJSONObject(0);
		case "daren":
			g = t != null && talent(t) ? o("price", t.optInt("price")) : null;
			break;
		case "userimage":
			g = t != null ? o("price", config.optInt("set_user_image_price")) : null;
			break;
		case "chatMonth":
			g = t != null ? o("price", config.optInt("set_chat_price_month")) : null;
			break;
		case "convertime":
			g = t != null ? o("price", config.optInt("set_convertime_price")) : null;
			break;
		default:
			g = gift(id);
			// Any other type is treated as a gift id: it has a point cost, but no price is set.
			return g == null ? null : o("name", g.optString("name"), "cost", g.optInt("point"));
		}
		// Sets name to the type and cost to price × pointsPerYuan; with price 30 and 10 points per
		// yuan, the cost is 300.
		return g == null ? null : put(put(g, "name", type), "cost", g.optInt("price") * seed.optInt("pointsPerYuan"));
	}

	/** Hands over what was bought: membership, points, a first-charge pack, a talent, an album, chat time or gifts. */
	static void grant(JSONObject u, String type, String id, int n, JSONObject goods) {
		long now = System.currentTimeMillis();
		if ("vip".equals(type)) {
			// Extends from the later of now and the current end, so an expired membership bought
			// for 3 months runs 90 days from now.
			put(u, "vipEnd", Math.max(now, u.optLong("vipEnd")) + goods.optInt("month") * 30 * DAY);
		} else if ("point".equals(type) || "firstCharge".equals(type)) {
			put(u, "point", u.optInt("point") + goods.optInt("point"));
			JSONObject gifts = goods.optJSONObject("gifts");
			for (String g : gifts == null ? new ArrayList<String>() : ApiLists.names(gifts)) {
				// A pack's gifts are granted one by one through the gift branch below.
				grant(u, "gift", g, gifts.optInt(g), null);
			}
			// Only goods that carry gifts (the first packs) mark the user as first-charged.
			if (gifts != null) {
				put(u, "firstCharged", true);
			}
		} else if ("daren".equals(type)) {
			add(arr(u, "booked"), id);
		} else if ("userimage".equals(type)) {
			add(arr(u, "imageAccess"), id);
		} else if ("chatMonth".equals(type) || "convertime".equals(type)) {
			JSONObject bought = obj(u, "convertime");
			// A month's chat adds config's set_chat_day_month days and a convertime purchase adds
			// one day, counted from the later of now and the current end.
			put(bought, id, Math.max(now, bought.optLong(id)) + ("chatMonth".equals(type) ? config.optInt("set_chat_day_month") : 1) * DAY);
		} else {
			JSONObject owned = obj(u, "goods");
			put(owned, id, owned.optInt(id) + n);
			if (gift(id).optInt("valiDay") > 0) {
				// The validity is reset to now plus valiDay, not extended from an earlier date.
				put(obj(u, "valid"), id, time(now + gift(id).optInt("valiDay") * DAY));
			}
		}
	}

	/** Creates an unpaid order; the pay information is what the payment stand-ins take. */
	static Object createOrder(Call c) throws Exception {
		JSONObject me = c.user(), goods = goods(c.s("goodsType"), c.s("goodsId"));
		if (goods == null) {
			return res(0);
		}
		// The pre-incremented seq keeps two orders created in the same millisecond from sharing a
		// number.
		String no = "T" + System.currentTimeMillis() + ++seq;
		// Only point purchases get the grade discount.
		double price = goods.optInt("price") * ("point".equals(c.s("goodsType")) ? discount(me) : 1);
		orders.put(no, o("outTradeNo", no, "userId", me.optString("userId"), "goodsType", c.s("goodsType"), "goodsId", c.s("goodsId"),
				"payType", c.s("payType"), "price", price, "paid", false, "prepayid", "wx" + no));
		// WeChat gets a JSON string whose prepayid is "wx" plus the order number; every other
		// payType gets a key="value" string joined by &.
		String payInfo = "wxpay".equals(c.s("payType"))
				? o("appid", "wxstub", "partnerid", "stub", "prepayid", "wx" + no, "noncestr", MD5.md5(no), "timestamp",
						String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", MD5.md5("wx" + no)).toString()
				: "partner=\"stub\"&out_trade_no=\"" + no + "\"&subject=\"" + goods.optString("name") + "\"&total_fee=\"" + price
						+ "\"&sign=\"" + MD5.md5(no) + "\"&sign_type=\"RSA\"";
		return o("res", 1, "outTradeNo", no, "payInfo", payInfo);
	}

	/** Records what the payment stand-in reported; a success (Alipay 9000, WeChat 0) pays the order and hands over the goods. */
	static Object orderResult(Call c) {
		JSONObject order = orders.get(c.s("tradeno"));
		for (JSONObject x : orders.values()) {
			// When tradeno is unknown, the first order whose prepayid ends resultinfo is taken,
			// since once order is set it is kept.
			order = order == null && c.s("resultinfo").endsWith("prepayid=" + x.optString("prepayid")) ? x : order;
		}
		if (order == null) {
			return res(0);
		}
		put(order, "result", c.s("result"));
		// Alipay reports success as "9000" and others as "0"; the paid check keeps a repeated
		// report from granting twice, and a failure still stores its result and answers 1.
		if (("alipay".equals(c.s("paytype")) ? "9000" : "0").equals(c.s("result")) && !order.optBoolean("paid")) {
			put(order, "paid", true);
			grant(users.get(order.optString("userId")), order.optString("goodsType"), order.optString("goodsId"), 1,
					goods(order.optString("goodsType"), order.optString("goodsId")));
		}
		return res(1);
	}

	/** Buys with points: res 0 with the points needed and held when they fall short. */
	static Object consume(Call c) {
		JSONObject me = c.user(), goods = goods(c.s("goodsType"), c.s("goodsId"));
		// Memberships, points and first packs can only be bought with money, so they get res 2, as
		// do unknown goods.
		if (goods == null || c.s("goodsType").matches("vip|point|firstCharge")) {
			return res(2);
		}
		// A number below 1 counts as 1; at 300 points each, 2 cost 600, so a user holding 500 gets
		// needPoint 600 and currentPoint 500.
		int n = Math.max(1, c.i("number")), cost = goods.optInt("cost") * n, have = me.optInt("point");
		if (have < cost) {
			return o("res", "0", "needPoint", cost, "currentPoint", have);
		}
		put(me, "point", have - cost);
		grant(me, c.s("goodsType"), c.s("goodsId"), n, goods);
		return res(1);
	}

	static JSONObject income(JSONObject u) {
		String apply = obj(u, "apply").optString("status");
		// pendSettleAmount is settlePoint / charmPerYuan, e.g. 500 / 10 = 50.0; isCanApply is "1"
		// for a talent, otherwise the stored application status, or "5" when there is none.
		return o("pendSettlePoint", u.optInt("settlePoint"), "pendSettleAmount", u.optInt("settlePoint") / seed.optDouble("charmPerYuan"),
				"pendAuditAmount", u.optDouble("auditAmount", 0), "isCanApply", talent(u) ? "1" : apply.isEmpty() ? "5" : apply);
	}

	/** Withdraws a talent's unsettled income: it waits for audit from then on. */
	static Object applyCash(Call c) {
		JSONObject u = c.user(), data = income(u);
		double amount = data.optDouble("pendSettleAmount");
		// Non-talents and talents with nothing to withdraw get res "0" and a remark instead.
		if (!talent(u) || amount <= 0) {
			return o("res", "0", "data", put(data, "remark", talent(u) ? "暂无可提现的收益" : "请先申请成为达人"));
		}
		// Moves the whole pending amount into auditAmount and zeroes settlePoint, so the reply's
		// recomputed income shows nothing pending.
		put(put(u, "auditAmount", u.optDouble("auditAmount", 0) + amount), "settlePoint", 0);
		State.income(u, "提现申请", amount, 2, "审核中");
		return ok(put(income(u), "remark", "提现申请已提交，等待审核"));
	}
}
