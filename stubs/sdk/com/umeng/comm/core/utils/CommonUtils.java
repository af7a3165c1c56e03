/* Stand-in for the vendor community SDK's login checks. */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;

public final class CommonUtils {

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(CommConfig.getConfig().loginedUser.id);
	}

	public static boolean isMyself(CommUser user) {
		return user != null && user.id != null && user.id.equals(CommConfig.getConfig().loginedUser.id);
	}
}
