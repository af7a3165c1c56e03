package com.yd.paoba.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the progress, status and file of a download of the system DownloadManager.
 */
public class DownloadManagerPro {
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * {bytes downloaded, total bytes, status}; -1, -1, 0 when the download is not found.
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] res = {-1, -1, 0};
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			if (c.moveToFirst()) {
				res[0] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				res[1] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				res[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			c.close();
		}
		return res;
	}

	public int getStatusById(long downloadId) {
		return getBytesAndStatus(downloadId)[2];
	}

	/**
	 * The path of the downloaded file, or null.
	 */
	public String getFileName(long downloadId) {
		String name = null;
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			if (c.moveToFirst()) {
				String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				name = uri == null ? null : Uri.parse(uri).getPath();
			}
			c.close();
		}
		return name;
	}
}
