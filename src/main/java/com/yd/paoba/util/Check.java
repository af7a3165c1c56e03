/*
 * Static checks on content the user picks. They test whether a URI decodes as an image, whether a
 * URI is a video, and whether a file is larger than 50 MB. One more test looks at a user-type
 * string.
 */
package com.yd.paoba.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Check {

	private static String TAG = "===Check===";

	public static boolean isImg(Activity act, Uri uri) {

		boolean flag = true;
		InputStream is = null;
		try {
			is = act.getContentResolver().openInputStream(uri);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is read, so no pixels are allocated; a null outMimeType means the
			// stream did not decode as an image.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);

			L.d(TAG, "opts.outMimeType==" + opts.outMimeType);
			if (opts.outMimeType == null) {
				flag = false;
			}

		} catch (Exception e) {
			// Any failure, including a URI that cannot be opened, counts as not an image.
			flag = false;
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;

	}

	public static boolean isToMan(String targetUserType) {
		// Returns true for every value except "2" and "6", null included.
		return !"2".equals(targetUserType)
				&& !"6".equals(targetUserType);
	}
	
	public static boolean isVideo(Activity act, Uri uri){
		boolean flag=false;
		// Plain storage paths are judged only by extension, and the match is case-sensitive:
		// "clip.MP4" gives false.
		if(uri.getPath().startsWith("/storage")){
			String key=uri.getPath();
			if(key.endsWith(".rmvb")||key.endsWith(".mp4")||key.endsWith(".flv")||key.endsWith(".mkv")||key.endsWith(".avi")||key.endsWith(".3gp")){
				flag=true;
			}
			return flag;
		}
			
		Cursor cursor = act.getContentResolver().query(uri, null, null, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			// getColumnIndexOrThrow throws if the provider has no mime_type column.
			String key = cursor.getString(cursor
					.getColumnIndexOrThrow("mime_type"));
			if(key.startsWith("video/")){
				flag=true;
			}
		
		}
		

		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}
	
	public static boolean isSoBig(String path) {
		File file = new File(path);
		long size = file.length();
		// Integer division means 50 MB plus one byte gives 50, which is not greater than 50; the
		// result is true only from 51 MB. A missing file has length 0 and gives false.
		if (size / (1024 * 1024) > 50) {
			return true;
		} else {
			return false;
		}
	}
}
