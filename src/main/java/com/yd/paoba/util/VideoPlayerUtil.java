/*
 * Makes sure both player libraries exist in the app's files folder. hasLib checks for them, and
 * initLib, when either is absent, downloads each from PLAYER_SO_URL plus the CPU ABI on the
 * ThreadUtil pool. Each file is written to a .tmp sibling and renamed to its final name only after
 * the whole body has been read.
 */
package com.yd.paoba.util;

import android.content.Context;
import android.os.Build;

import com.yd.paoba.VideoPlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The video player's native libraries: fetched once from the file server, for the device's ABI,
 * into the app's files folder.
 */
public class VideoPlayerUtil {
	private static final String TAG = "VideoPlayerUtil";
	private static final String[] LIBS = { "libcyberplayer.so", "libcyberplayer-core.so" };

	public static boolean hasLib(Context context) {
		for (String lib : LIBS) {
			// One missing file is enough to return false.
			if (!new File(context.getFilesDir(), lib).exists()) {
				return false;
			}
		}
		return true;
	}

	public static void initLib(final Context context) {
		if (hasLib(context)) {
			return;
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				for (String lib : LIBS) {
					File file = new File(context.getFilesDir(), lib);
					File tmp = new File(context.getFilesDir(), lib + ".tmp");
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream out = null;
					try {
						// The URL has the form base + ABI + "/" + library name, for example base +
						// "armeabi-v7a/libcyberplayer.so".
						conn = (HttpURLConnection) new URL(
								VideoPlay.PLAYER_SO_URL + Build.CPU_ABI + "/" + lib).openConnection();
						in = conn.getInputStream();
						out = new FileOutputStream(tmp);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						tmp.renameTo(file);
					} catch (Exception e) {
						L.e(TAG, "load " + lib + " error", e);
						closeQuietly(out);
						tmp.delete();
						// A failure stops the loop, so later libraries are not fetched in this
						// run. A later initLib tries again, since hasLib stays false.
						return;
					} finally {
						closeQuietly(out);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}
		});
	}

	/**
	 * Ignores null and any error thrown while closing.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
