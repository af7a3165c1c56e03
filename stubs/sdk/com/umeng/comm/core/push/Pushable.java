/* Stand-in for the vendor community SDK's push plug-in interface (YDPushable implements it). */
package com.umeng.comm.core.push;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;

public interface Pushable {
	void enable(Context context);

	void setUserAlias(CommUser user);

	void disable();

	boolean isEnabled();
}
