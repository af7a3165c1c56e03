/*
 * Logging stubs: each method body is empty, so calls print nothing.
 */
package com.yd.paoba.util;

public class L {
	public static void d(String tag, Object args) {
	}

	public static void e(String tag, Object args, Throwable e) {
	}

	public static void e(String tag, Object args) {
	}
}
