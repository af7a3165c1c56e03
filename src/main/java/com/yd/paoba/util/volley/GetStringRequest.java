/*
 * Builds a Volley GET request that returns the reply as a String and sends the same device and
 * user headers with every call. The constructor checks the URL prefix once to decide whether the
 * exchange is encrypted. That flag adds an isEncrypted header and makes parseNetworkResponse pass
 * the text through AES.decrypt. Parsing runs on Volley's worker thread: it unzips the body,
 * decodes it and decrypts it, and deliverResponse then hands the text to the listener.
 */
package com.yd.paoba.util.volley;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.data.UserData;
import com.yd.paoba.util.AES;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 用来发送get 请求获得一个字符串数据
 */
public class GetStringRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	/**
	 * Set once in the constructor and read by both getHeaders and parseNetworkResponse, so the
	 * header and the decryption always agree.
	 */
	private boolean decrypt;

	public GetStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		decrypt = isEncrypte(url);
		// Tagging with the URL lets a caller cancel pending requests for that URL through the
		// queue's cancelAll.
		setTag(url);
		// 5000 ms first timeout, up to 3 retries; with the default multiplier of 1 each retry
		// doubles it: 10000, 20000, 40000 ms.
		setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return getMHeads(decrypt);
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			// Any exception from unzipping, decoding or decrypting becomes a VolleyError below and
			// goes to the error listener.
			byte[] data = parseResponse(response.data);
			String str = new String(data, HttpHeaderParser
					.parseCharset(response.headers));
			if (decrypt)
				str = AES.decrypt(str);
			result = Response.success(str,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
	/**
	 * Returns the bytes unchanged unless they start with the gzip magic; bodies under two bytes
	 * leave head as zeros and are never unzipped.
	 */
	private byte[] parseResponse(byte[] data) throws IOException {
		byte[] head = new byte[2];
		if(data.length >= 2){
			head[0] = data[0];
			head[1] = data[1];
		}
		// gzip header bytes 1f 8b read big-endian
		boolean decompress = (getShort(head) == 0x1f8b);
		if (decompress) {
			ByteArrayInputStream bain = new ByteArrayInputStream(data);
			InputStream gin = new GZIPInputStream(bain);
			ByteArrayOutputStream baout = new ByteArrayOutputStream();
			byte[] buff = new byte[1024 * 4];
			int n;
			while ((n = gin.read(buff)) != -1) {
				baout.write(buff, 0, n);
			}
			gin.close();
			baout.flush();
			baout.close();
			data = baout.toByteArray();
		}
		return data;
	}

	private int getShort(byte[] data){
		// The second byte is masked to stay unsigned: 1f 8b gives 0x1f00 | 0x8b = 0x1f8b.
		return (data[0] << 8) | (data[1] & 0xff);
	}

	private boolean isEncrypte(String url){
		if(url.startsWith("http://pay.service.example/"))
			return true;
		return false;
	}
	
	private Map<String, String> getMHeads(boolean isencrypte) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip,deflate");
		if (isencrypte) {
			headers.put("isEncrypted", "Y");
		}
		headers.put("User-Agent", String.format(
				"%s/%s (Linux; Android %s; %s %s Build/%s)",
				VideoPlay.getPackageName(), VideoPlay.getVerName(),
				Build.VERSION.RELEASE, Build.BRAND, Build.MODEL, Build.DISPLAY));
		headers.put("IMEI", VideoPlay.getIMEI());
		headers.put("IMSI", VideoPlay.getIMSI());
		headers.put("CHID", VideoPlay.getChId());
		headers.put("VERNAME", VideoPlay.getVerName());
		headers.put("VERCODE", VideoPlay.getVerCode() + "");
		headers.put("userId", UserData.getInstance().getUserId());
		headers.put("packageName", VideoPlay.getPackageName());
		// The nonce is the current time in milliseconds, so the loginId hash changes per request:
		// login id abc with nonce 123 is sent as md5 of abc123.
		String nonce = System.currentTimeMillis() + "";
		headers.put("nonce", nonce);
		if (!StringUtil.isEmpty(UserData.getInstance().getLoginId())) {
			String loginId = MD5.md5(UserData.getInstance().getLoginId()
					+ nonce);
			headers.put("loginId", loginId);
		} else {
			// Without a login id the header is still sent, empty.
			headers.put("loginId", "");
		}
		return headers;
	}
}
