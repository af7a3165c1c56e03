/* Stand-in for the vendor community SDK's reply to a profile request (errCode 10002: no such user). */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

public class ProfileResponse {
	public int errCode;
	public CommUser result;
}
