/*
 * Holds the user's gift inventory as a list and an id-keyed map, both replaced together when
 * loadGift reads the server list. addGift and subGift change counts in place and fall back to a
 * reload when the id is unknown.
 */
package com.yd.paoba.pay;

import android.os.Looper;

import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GiftCart {

	private static GiftCart instance = new GiftCart();

	private volatile List<Gift> giftList = new LinkedList<Gift>();
	private volatile Map<String, Gift> giftMap = new HashMap<String, Gift>();

	private GiftCart() {

	}

	public static GiftCart getInstance() {
		return instance;
	}

	/** On a worker thread the cart is loaded when this returns; on the main thread the answer fills it later. */
	public void loadGift() {
		VolleyCallBack fill = new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				List<Gift> gifts = HttpUtil.parseUserGift(resp);
				List<Gift> list = new LinkedList<Gift>();
				Map<String, Gift> map = new HashMap<String, Gift>();
				for (Gift g : gifts) {
					list.add(g);
					map.put(g.getId(), g);
				}
				// New collections are filled first and then swapped in through the volatile
				// fields, so readers never see a partly filled collection.
				giftList = list;
				giftMap = map;
			}
		};
		String url = "http://user.app.example/user/getUserGoods.do";
		// Choosing by thread keeps the blocking request off the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			VolleyUtils.asyGetStrRequest(url, fill);
		} else {
			fill.onResponse(VolleyUtils.synGetStrRequest(url));
		}
	}

	public Gift getGift(String id) {
		return giftMap.get(id);
	}

	public void addGift(String id, int count) {
		Gift gift = giftMap.get(id);
		if (gift != null) {
			gift.setNum(gift.getNum() + count);
		} else {
			loadGift();
		}
	}

	public void subGift(String id, int count) {
		Gift gift = giftMap.get(id);
		if (gift != null) {
			// If count exceeds the stock, e.g. 3 held and 5 sent, the gift is removed from both
			// collections instead of going negative; 3 held and 3 sent leaves it at 0.
			if (gift.getNum() >= count) {
				gift.setNum(gift.getNum() - count);
			} else {
				giftMap.remove(id);
				giftList.remove(gift);
			}
		} else {
			loadGift();
		}
	}

	public List<Gift> getGifts() {
		return giftList;
	}
}
