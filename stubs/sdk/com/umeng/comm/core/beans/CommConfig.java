/* Stand-in for the vendor community SDK's configuration: user name rules and the logged-in user. */
package com.umeng.comm.core.beans;

public class CommConfig {

	private static final CommConfig sConfig = new CommConfig();

	public CommUser.USERNAME_RULE mRule;
	public CommUser.USERNAME_LEN_RULE mUserNameLenRule;
	/** Has no id until loginToUmengServer succeeds. */
	public CommUser loginedUser = new CommUser();

	public static CommConfig getConfig() {
		return sConfig;
	}
}
