// Stand-in for the WeChat SDK's response, read back from the bundle that the WeChat app hands to the entry activity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;
	private Bundle extras = new Bundle();

	public BaseResp(Bundle b) {
		extras.putAll(b);
		errCode = b.getInt("_wxapi_baseresp_errcode");
		errStr = b.getString("_wxapi_baseresp_errstr");
		transaction = b.getString("_wxapi_baseresp_transaction");
	}

	public int getType() {
		return extras.getInt("_wxapi_command_type");
	}

	public void toBundle(Bundle b) {
		b.putAll(extras);
	}
}
