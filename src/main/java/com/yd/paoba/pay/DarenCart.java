/*
 * Keeps a process-wide record of bought users in two LinkedHashMaps keyed by user id, plus a
 * private SharedPreferences file. darenMap and the file together decide isBought: addDaren writes
 * to both, loadBoughtFromServer refills the map from the server and wipes the file, and
 * getBoughtDarens merges the two, with map entries taking precedence. darenImgMap is held in
 * memory only. It is filled from a second endpoint or by addDarenImg and, with the user's own
 * grade, decides image access.
 */
package com.yd.paoba.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.yd.paoba.VideoApplication;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.UserData;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约会购物车
 */
public class DarenCart {
	/**
	 * Name of the preferences file; each key is a user id and each value a small JSON object with
	 * userid, username and usericon.
	 */
	private static final String SP_KEY = "DAREN";
	private Map<String, OrderedUserInfo> darenMap = new LinkedHashMap<String, OrderedUserInfo>();// 已购买的达人
	private Map<String, OrderedUserInfo> darenImgMap = new LinkedHashMap<String, OrderedUserInfo>();// 已购买的达人图

	private static DarenCart instance;

	private DarenCart() {

	}

	/**
	 * Created on the first call; the maps then live as long as the process.
	 */
	public static DarenCart getInstance() {
		if (instance == null) {
			instance = new DarenCart();
		}
		return instance;
	}
	// 从服务器 加载、解析、保存 用户已购买的约会数据
	public void loadBoughtFromServer() {
		VolleyUtils.asyGetStrRequest("http://user.app.example/user/getBookUser.do", new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				// The server list is authoritative: the map and the whole preferences file are
				// cleared before refilling, so locally added entries the server does not return
				// are dropped.
				List<OrderedUserInfo> darens = HttpUtil.parseBoughtDaren(resp);
				darenMap.clear();
				VideoApplication.getApplication().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).edit().clear().commit();
				for (OrderedUserInfo u : darens) {
					darenMap.put(u.getUserId(), u);
				}
			}
		});
	}
	/**
	 * SharedPreferences中约会付费信息的判断 是否为此状态
	 */
	public boolean isBought(Context context, String userid) {
		// True if the user is in the in-memory map or has a non-empty entry in the file, so
		// entries added before a restart still count until the next server load clears the file.
		return darenMap.get(userid) != null
				|| !StringUtil.isEmpty(context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).getString(userid, ""));
	}
	/**
	 * 约会付费信息的缓存
	 */
	public void addDaren(Context context, OrderedUserInfo info, String from) {
		darenMap.put(info.getUserId(), info);
		try {
			// This JSON is the format getBoughtDarens parses back; a JSONException is swallowed,
			// leaving the map updated but the file unchanged.
			context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).edit().putString(info.getUserId(), new JSONObject().put("userid", info.getUserId())
					.put("username", info.getUserName()).put("usericon", info.getHeadIcon()).toString()).commit();
		} catch (JSONException e) {
		}
	}

	public void loadBoughtIMGFromServer() {
		VolleyUtils.asyGetStrRequest("http://user.app.example/user/getBookUserImage.do", new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				List<OrderedUserInfo> darens = HttpUtil.parseBoughtDarenImg(resp);
				darenImgMap.clear();
				for (OrderedUserInfo u : darens) {
					darenImgMap.put(u.getUserId(), u);
				}
			}
		});
	}

	/**
	 * 是否允许查看该用户的头像
	 */
	public boolean isImgCanBrowse(Context context, String userid) {
		int grade = UserData.getInstance().getUserData().getGrade();
		// Access is granted either by an entry in the image map or by the current user's grade
		// being above zero, e.g. grade 1 sees every image.
		return darenImgMap.get(userid) != null || grade > 0;
	}

	public void addDarenImg(Context context, OrderedUserInfo info) {
		darenImgMap.put(info.getUserId(), info);
	}
	
	/**
	 * Map entries come first, in insertion order. File entries follow, rebuilt from their JSON,
	 * and ids already in the map are skipped, so a user present in both appears once.
	 */
	public List<OrderedUserInfo> getBoughtDarens(Context context) {
		List<OrderedUserInfo> darens = new LinkedList<OrderedUserInfo>();
		Iterator<Map.Entry<String, OrderedUserInfo>> iterator = darenMap.entrySet().iterator();
		while (iterator.hasNext()) {
			darens.add(iterator.next().getValue());
		}
		SharedPreferences darenSP = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
		Iterator<?> spIterator = darenSP.getAll().entrySet().iterator();
		while (spIterator.hasNext()) {
			java.util.Map.Entry<String, ?> e = (java.util.Map.Entry<String, ?>) spIterator.next();
			if (darenMap.containsKey(e.getKey())) {
				continue;
			}
			JSONObject object = JSONUtil.toJSONObject(e.getValue().toString());
			OrderedUserInfo info = new OrderedUserInfo();
			info.setUserId(JSONUtil.getString(object, "userid"));
			info.setUserName(JSONUtil.getString(object, "username"));
			info.setHeadIcon(JSONUtil.getString(object, "usericon"));
			darens.add(info);
		}
		return darens;
	}

	public void removeBoughtDaren(String userid) {
		darenMap.remove(userid);
		// Removes the id from both stores, so isBought returns false for it afterwards.
		VideoApplication.getApplication().getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).edit().remove(userid).commit();
	}
}
