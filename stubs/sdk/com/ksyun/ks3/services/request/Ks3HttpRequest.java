/* Stand-in for the KS3 object-storage SDK: one request to a bucket; Ks3Client signs it and sends it over HTTP, abort() stops it. */
package com.ksyun.ks3.services.request;

import android.util.Base64;

import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.AuthListener;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class Ks3HttpRequest {
	public interface Progress {
		void onProgress(double percent);
	}

	final String bucket;
	final String key;
	private final String method;
	/** Sub-resources, e.g. "uploads" or "partNumber=1&uploadId=...". */
	private final String query;
	private CannedAccessControlList cannedAcl;
	private volatile boolean aborted;
	private volatile boolean finished;
	private volatile HttpURLConnection connection;
	/** Filled by execute: the answer's status, headers and body. */
	public int status;
	public Header[] headers = new Header[0];
	public byte[] answer;

	Ks3HttpRequest(String method, String bucket, String key, String query) {
		this.method = method;
		this.bucket = bucket;
		this.key = key;
		this.query = query;
	}

	public void setCannedAcl(CannedAccessControlList cannedAcl) {
		this.cannedAcl = cannedAcl;
	}

	/** False once the request has finished. */
	public boolean abort() {
		if (finished) {
			return false;
		}
		aborted = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		return true;
	}

	public boolean isAborted() {
		return aborted;
	}

	/** The body to send (null for none). */
	byte[] body() throws Exception {
		return null;
	}

	String contentType() {
		return "application/octet-stream";
	}

	/** The result handed to the handler after a 2xx answer. */
	public abstract Object result() throws Exception;

	/** Signs the request through auth and sends it to "<bucket>.<endpoint>"; fills status, headers and answer. */
	public void execute(String endpoint, AuthListener auth, Progress progress) throws Exception {
		try {
			if (aborted) {
				throw new IOException("aborted");
			}
			byte[] data = body();
			String md5 = data == null ? "" : Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String date = format.format(new Date());
			String sub = query.isEmpty() ? "" : "?" + query;
			String acl = cannedAcl == null ? null : cannedAcl.toString();
			String signature = auth.onCalculateAuth(method, contentType(), date, md5, "/" + bucket + "/" + key + sub,
					acl == null ? "" : "x-kss-acl:" + acl);
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + bucket + "." + endpoint + "/" + key + sub).openConnection();
			connection = c;
			c.setRequestMethod(method);
			c.setRequestProperty("Date", date);
			c.setRequestProperty("Content-Type", contentType());
			c.setRequestProperty("Authorization", signature);
			if (acl != null) {
				c.setRequestProperty("x-kss-acl", acl);
			}
			if (data != null) {
				c.setRequestProperty("Content-MD5", md5);
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(data.length);
				try (OutputStream out = c.getOutputStream()) {
					for (int done = 0; done < data.length;) {
						int n = Math.min(64 * 1024, data.length - done);
						out.write(data, done, n);
						done += n;
						progress.onProgress(100.0 * done / data.length);
					}
				}
			}
			status = c.getResponseCode();
			List<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
				if (e.getKey() != null) {
					list.add(new BasicHeader(e.getKey(), e.getValue().get(0)));
				}
			}
			headers = list.toArray(new Header[0]);
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			answer = out.toByteArray();
			c.disconnect();
		} finally {
			finished = true;
		}
	}

	/** The value of the answer's header name, or null. */
	String header(String name) {
		for (Header h : headers) {
			if (h.getName().equalsIgnoreCase(name)) {
				return h.getValue();
			}
		}
		return null;
	}
}
