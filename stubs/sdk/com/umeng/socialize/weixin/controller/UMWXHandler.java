// Stand-in for the social sign-in SDK's WeChat handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}

	public void addToSocialSDK() {
	}
}
