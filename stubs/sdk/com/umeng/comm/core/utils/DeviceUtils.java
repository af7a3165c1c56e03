/* Stand-in for the vendor community SDK's dp to px conversion. */
package com.umeng.comm.core.utils;

import android.content.Context;

public final class DeviceUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
