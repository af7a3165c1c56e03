/*
 * Streams one file into another in 8192-byte chunks.
 */
package com.yd.paoba.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file, making the target's folder when needed. A failure is logged.
 */
public class CopyFile {

	public static void copyfile(File from, File to) {
		to.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(from);
			// Nested finally blocks close each stream even when writing to or closing the other
			// fails.
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			L.e("CopyFile", "copy error", e);
		}
	}
}
