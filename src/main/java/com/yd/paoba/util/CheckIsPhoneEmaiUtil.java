package com.yd.paoba.util;

import java.util.regex.Pattern;

/**
 * Checks of the phone numbers and email addresses that users bind.
 */
public class CheckIsPhoneEmaiUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * A mainland mobile number: 11 digits starting with 13-19.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}
}
