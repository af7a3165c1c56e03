/*
 * Issues network calls and reports each result through a Callback. getInfo makes an asynchronous
 * Volley GET for a given path. The two POST methods each start a new Thread that builds a JSON
 * body of goodsId and goodsType and posts it synchronously to a fixed endpoint, so their sucess
 * and Error run on that new thread, not on the caller's.
 */
package com.yd.paoba.model;

import com.android.volley.VolleyError;
import com.yd.paoba.base.Callback;
import com.yd.paoba.imodel.IZoneModel;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneModel implements IZoneModel {

	@Override
	public void getInfo(String path, final Callback callBack) {
		// Wait is signalled before the GET is queued; the two POST methods below never call Wait.
		callBack.Wait();
		VolleyUtils.asyGetStrRequest(path.toString(),
				new VolleyCallBack() {
					@Override
					public void onResponse(String response) {
						if (StringUtil.isEmpty(response)) {
							callBack.Error();
						} else {
							callBack.sucess(response);
						}
					}

					@Override
					public void onError(VolleyError error) {
						callBack.Error();
					}
				});
	}
	
	@Override
	public void getsynPostJoRequest(final String goodsId,final String goodsType,final Callback callback){
		new Thread(){
			public void run() {
				JSONObject json = new JSONObject();
				// If put throws, the exception is only printed, and the POST still goes out with
				// the keys added so far.
				try {
					json.put("goodsId", goodsId);
					json.put("goodsType", goodsType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// synPostJoRequest blocks this worker thread until the reply comes; a reply that
				// StringUtil.isEmpty rejects is reported as Error.
				String freeRes = VolleyUtils.synPostJoRequest("http://user.app.example/user/bookDaren.do",  json.toString());
				if (!StringUtil.isEmpty(freeRes)) {
					callback.sucess(freeRes);

				} else {
					callback.Error();
				}
			}
			
		}.start();
		
	}
	
	
	public void getCancelAttent(final String goodsId,final String goodsType,final Callback callback){
		new Thread(){
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("goodsId", goodsId);
					json.put("goodsType", goodsType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same body shape as getsynPostJoRequest but a different fixed endpoint; the
				// callback again runs on the new thread.
				String freeRes = VolleyUtils.synPostJoRequest("http://user.app.example/user/unSubscribe.do",  json.toString());
				if (!StringUtil.isEmpty(freeRes)) {
					callback.sucess(freeRes);

				} else {
					callback.Error();
				}
			}

		}.start();

	}
}
