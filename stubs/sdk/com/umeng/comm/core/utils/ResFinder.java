/* Stand-in for the vendor community SDK's lookup of the app's resources by name. */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResFinder {

	private static Context sContext;

	/** Called by CommunityFactory.getCommSDK and BaseFragmentActivity. */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static int find(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int getId(String name) {
		return find(name, "id");
	}

	public static int getLayout(String name) {
		return find(name, "layout");
	}

	public static String getString(String name) {
		return sContext.getString(find(name, "string"));
	}

	public static Drawable getDrawable(String name) {
		return sContext.getResources().getDrawable(find(name, "drawable"));
	}
}
