package com.yd.paoba.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the app's key, Base64 text out, for request and response bodies
 * marked isEncrypted: Y. A failure is logged and gives null.
 */
public class AES {
	private static final String TAG = "AES";
	private static final byte[] KEY = "k3y.f0r.b0dy.aes".getBytes();
	private static final byte[] IV = "1v.f0r.b0dy.aes!".getBytes();

	public static String encrypt(String plain) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			L.e(TAG, "encrypt error", e);
			return null;
		}
	}

	public static String decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			L.e(TAG, "decrypt error", e);
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
