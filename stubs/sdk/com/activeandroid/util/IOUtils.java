// Stand-in for the ActiveAndroid library's IO helper.
package com.activeandroid.util;

import android.database.Cursor;

public class IOUtils {

	public static void closeQuietly(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
	}
}
