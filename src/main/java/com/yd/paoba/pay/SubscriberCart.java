/*
 * Keeps one shared list of users fetched from the server. loadSubscriber fills it asynchronously
 * and getSubscribers reads it, so callers see an empty list until the first response arrives.
 */
package com.yd.paoba.pay;

import com.yd.paoba.dom.User;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import java.util.LinkedList;
import java.util.List;

/*******************************************************************************
 * - @Description: 缓存用户
 ******************************************************************************/
public class SubscriberCart {

	private static SubscriberCart instance;

	private List<User> list = new LinkedList<User>();

	private SubscriberCart() {
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static SubscriberCart getInstance() {
		if (instance == null) {
			instance = new SubscriberCart();
		}
		return instance;
	}

	public void loadSubscriber() {
		VolleyUtils.asyGetStrRequest("http://chat.example/chat/getLiveUserList.do", new VolleyCallBack() {
			
			@Override
			public void onResponse(String response) {
				// Replaces the whole list rather than merging, so each response overrides the
				// previous one.
				SubscriberCart.this.list = HttpUtil.parseSubscribers(response);
			}
		});

	}

	public List<User> getSubscribers() {
		return list;
	}

}
