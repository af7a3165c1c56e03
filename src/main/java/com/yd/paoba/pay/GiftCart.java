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

	private List<Gift> giftList = new LinkedList<Gift>();
	private Map<String, Gift> giftMap = new HashMap<String, Gift>();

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
				giftList.clear();
				giftMap.clear();
				for (Gift g : gifts) {
					giftList.add(g);
					giftMap.put(g.getId(), g);
				}
			}
		};
		String url = "http://user.app.example/user/getUserGoods.do";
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
			if (gift.getNum() >= count) {
				gift.setNum(gift.getNum() - count);
			} else {
				giftMap.remove(id);
			}
		} else {
			loadGift();
		}
	}

	public List<Gift> getGifts() {
		return giftList;
	}
}
