/*
 * Builds a Volley POST request that sends a string map as an application/x-www-form-urlencoded
 * body and returns the reply as a String. The body is encoded once in the constructor and kept in
 * bytes. getBody returns those bytes and getMHeads uses their length for Content-Length, so the
 * two always agree. Replies are unzipped when gzipped and decoded with the response charset, with
 * no decryption here. Headers carry the same device, user and nonce fields as the other requests.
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
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * post map
 */
public class PostMapRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	/**
	 * Starts empty so a null map, or an encoding failure before the assignment below, sends an
	 * empty body with Content-Length 0.
	 */
	private byte[] bytes = new byte[]{};
	/**
	 * Holds the form text while the constructor builds it; bytes is what gets sent.
	 */
	private StringBuilder sb;

	public PostMapRequest(String url, Map<String, String> map, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		setTag(url);
		// 5000 ms first timeout, 3 retries, doubling with the default multiplier.
		setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		sb = new StringBuilder();
		if (map != null) {
			try {
				Iterator<Map.Entry<String, String>> entryIterator = map.entrySet().iterator();
				// The first pair is written without a leading ampersand and each later one with
				// it, so {a: "x y", b: "1"} becomes a=x+y&b=1, in the map's iteration order.
				if (entryIterator.hasNext()) {
					Map.Entry<String, String> entry = entryIterator.next();
					// Only values are URL-encoded; keys are appended as they are.
					sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					while (entryIterator.hasNext()) {
						entry = entryIterator.next();
						sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
				}


				// The body is fixed here, so changing the map after construction does not change
				// what is sent.
				bytes = sb.toString().getBytes("utf-8");

			} catch (UnsupportedEncodingException e) {
				// On this exception bytes keeps its empty default.
				e.printStackTrace();
			}


		}
	}
	@Override
	protected void deliverResponse(String response) {

		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return getMHeads();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return bytes;
	}

	@Override
	public byte[] getPostBody() throws AuthFailureError {
		return getBody();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;
		try {
			// Any failure in unzipping or charset decoding is caught below and delivered as a
			// VolleyError.
			byte[] data = parseResponse(response.data);
			String str = new String(data, HttpHeaderParser
					.parseCharset(response.headers));
			result = Response.success(str,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	/**
	 * Unzips only when the first two bytes are the gzip magic 1f 8b; shorter bodies read as zero
	 * and pass through.
	 */
	private byte[] parseResponse(byte[] data) throws IOException {
		byte[] head = new byte[2];
		if (data.length >= 2) {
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

	private int getShort(byte[] data) {
		// The low byte is masked to stay unsigned, so 1f 8b gives 0x1f8b.
		return (data[0] << 8) | (data[1] & 0xff);
	}

	private Map<String, String> getMHeads() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip,deflate");
		// Matches getBody because both read the same bytes array.
		headers.put("Content-Length", bytes.length + "");
		headers.put("Content-Type", "application/x-www-form-urlencoded");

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
		// The millisecond nonce changes the loginId hash (md5 of login id plus nonce) on every
		// request; it is empty when no login id exists.
		String nonce = System.currentTimeMillis() + "";
		headers.put("nonce", nonce);
		if (!StringUtil.isEmpty(UserData.getInstance().getLoginId())) {
			String loginId = MD5.md5(UserData.getInstance().getLoginId()
					+ nonce);
			headers.put("loginId", loginId);
		} else {
			headers.put("loginId", "");
		}

		return headers;
	}
}
