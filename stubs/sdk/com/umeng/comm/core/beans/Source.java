/* Stand-in for the vendor community SDK's account source of a user. */
package com.umeng.comm.core.beans;

public enum Source {
	SELF_ACCOUNT
}
