/* Stand-in for the vendor community SDK's push plug-in registry. */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.push.Pushable;

public final class PushSDKManager {

	private static final PushSDKManager sInstance = new PushSDKManager();
	private Pushable mCurrent;

	public static PushSDKManager getInstance() {
		return sInstance;
	}

	public void addAndUse(Pushable sdk) {
		mCurrent = sdk;
	}

	public Pushable getCurrentSDK() {
		return mCurrent;
	}
}
