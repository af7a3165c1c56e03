/* Stand-in for the vendor community SDK's location plug-in registry. */
package com.umeng.comm.core.sdkmanager;

public final class LocationSDKManager {

	private static final LocationSDKManager sInstance = new LocationSDKManager();
	private Object mCurrent;

	public static LocationSDKManager getInstance() {
		return sInstance;
	}

	public void addAndUse(Object sdk) {
		mCurrent = sdk;
	}
}
