/* Stand-in for the vendor community SDK's login callback (code 0: logged in). */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
	void onStart();

	void onComplete(int code, CommUser user);
}
