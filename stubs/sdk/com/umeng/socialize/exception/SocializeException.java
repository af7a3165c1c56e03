// Stand-in for the social sign-in SDK's error type.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String msg) {
		super(msg);
	}
}
