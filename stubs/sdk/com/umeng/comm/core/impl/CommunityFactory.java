/* Stand-in for the vendor community SDK's factory: one CommunitySDK per app. */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.utils.ResFinder;

public final class CommunityFactory {

	private static CommunitySDK sSDK;

	public static synchronized CommunitySDK getCommSDK(Context context) {
		if (sSDK == null) {
			ResFinder.init(context);
			sSDK = new CommunitySDK();
		}
		return sSDK;
	}
}
