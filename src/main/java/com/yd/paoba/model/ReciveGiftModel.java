/*
 * Requests the text at a caller-given path asynchronously with Volley and reports it to a
 * Callback.
 */
package com.yd.paoba.model;

import com.android.volley.VolleyError;
import com.yd.paoba.base.Callback;
import com.yd.paoba.imodel.IReceiveGiftModel;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

public class ReciveGiftModel implements IReceiveGiftModel {

	@Override
	public void getInfo(String path, final Callback callBack) {
		// Wait is called synchronously here, ahead of the request being queued.
		callBack.Wait();
		VolleyUtils.asyGetStrRequest(path.toString(),
				new VolleyCallBack() {
					@Override
					public void onResponse(String response) {
						// Network errors and empty bodies both end in Error; a non-empty body is
						// passed unchanged to sucess.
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

}
