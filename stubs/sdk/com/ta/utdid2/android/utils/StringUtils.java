// Stand-in for the string helper bundled in the vendor's utdid library.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
