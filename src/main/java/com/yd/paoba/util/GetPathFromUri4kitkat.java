/*
 * Resolves a Uri to a file path in one of three ways. Document Uris are handled by their
 * authority: external storage builds the path directly, while downloads and media query a
 * provider. Other content Uris query their own provider, and file Uris give their path as it is.
 * Every provider lookup goes through getDataColumn, which reads the "_data" column of the first
 * row.
 */
package com.yd.paoba.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a content or file Uri, including the document Uris of the system picker
 * (Android 4.4 and up). Null when it can't be found.
 */
public class GetPathFromUri4kitkat {

	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// For media documents, split[0] picks the table and split[1] is the row id, so
			// "video:42" gives the video table and _id 42.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the part after the colon is used, appended to the primary external storage
				// directory.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The whole download id is read as a number, and a non-numeric id gives null.
					return getDataColumn(context, ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[0])), null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Any type other than video or audio falls to the images table.
				Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Also reached by a document Uri of any other authority.
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		String path = null;
		// The result is null when the provider returns no cursor or no row.
		Cursor c = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}
}
