/*
 * Part of the stand-in server (see StubServer): the object store behind the storage SDK stand-in (com.ksyun.ks3),
 * reached at the bucket host that Ks3ClientFactory.DOMAIN_NAME names. Keeps objects put whole or in parts
 * (init, part, list, complete, abort), checks each request's Authorization against KssSigner, and serves
 * public-read objects back by GET at DOMAIN_NAME + key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ObjectStore implements StubServer.Handler {
	/** The bucket host of Ks3ClientFactory.DOMAIN_NAME. */
	static final String HOST = "useryd.kss.ksyun.com";

	private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
	private final Set<String> publicRead = ConcurrentHashMap.newKeySet();
	/** Unfinished multipart uploads: their key, acl and parts by number. */
	private final Map<String, String> uploadKeys = new ConcurrentHashMap<String, String>();
	private final Map<String, String> uploadAcls = new ConcurrentHashMap<String, String>();
	private final Map<String, TreeMap<Integer, byte[]>> uploadParts = new ConcurrentHashMap<String, TreeMap<Integer, byte[]>>();

	@Override
	public Object handle(Request request) throws Exception {
		String key = request.path.substring(1);
		String uploadId = request.param("uploadId");
		boolean get = "GET".equals(request.method);
		if (!(get && uploadId == null && publicRead.contains(key)) && !signed(request, key)) {
			return Response.status(403, "SignatureDoesNotMatch");
		}
		String md5 = request.header("Content-MD5");
		if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest(request.body)))) {
			return Response.status(400, "BadDigest");
		}
		String acl = request.header("x-kss-acl");
		if (uploadId == null) {
			if (request.param("uploads") != null && "POST".equals(request.method)) {
				uploadId = UUID.randomUUID().toString().replace("-", "");
				uploadKeys.put(uploadId, key);
				uploadAcls.put(uploadId, acl == null ? "private" : acl);
				uploadParts.put(uploadId, new TreeMap<Integer, byte[]>());
				return new JSONObject().put("uploadId", uploadId);
			}
			if ("PUT".equals(request.method)) {
				return store(key, acl, request.body);
			}
			byte[] data = objects.get(key);
			if (!get || data == null) {
				return Response.status(404, "NoSuchKey");
			}
			String type = URLConnection.guessContentTypeFromName(key);
			return Response.bytes(data, type == null ? "application/octet-stream" : type);
		}
		TreeMap<Integer, byte[]> parts = uploadParts.get(uploadId);
		if (parts == null || !key.equals(uploadKeys.get(uploadId))) {
			return Response.status(404, "NoSuchUpload");
		}
		switch (request.method) {
		case "PUT":
			parts.put(Integer.valueOf(request.param("partNumber")), request.body);
			Response r = Response.status(200, "");
			r.headers.put("ETag", etag(request.body));
			return r;
		case "GET":
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, byte[]> e : parts.entrySet()) {
				list.put(new JSONObject().put("partNumber", e.getKey()).put("eTag", etag(e.getValue())));
			}
			return new JSONObject().put("parts", list);
		case "POST":
			JSONArray wanted = request.json().getJSONArray("parts");
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			for (int i = 0; i < wanted.length(); i++) {
				byte[] part = parts.get(wanted.getJSONObject(i).getInt("partNumber"));
				if (part == null || !etag(part).equals(wanted.getJSONObject(i).getString("eTag"))) {
					return Response.status(400, "InvalidPart");
				}
				whole.write(part);
			}
			store(key, uploadAcls.get(uploadId), whole.toByteArray());
			// fall through: the finished upload is dropped
		case "DELETE":
			uploadKeys.remove(uploadId);
			uploadParts.remove(uploadId);
			return new JSONObject().put("key", key);
		default:
			return Response.status(405, request.method);
		}
	}

	private Response store(String key, String acl, byte[] data) throws Exception {
		objects.put(key, data);
		if ("public-read".equals(acl)) {
			publicRead.add(key);
		} else {
			publicRead.remove(key);
		}
		Response r = Response.status(200, "");
		r.headers.put("ETag", etag(data));
		return r;
	}

	/** Recomputes the signature from the request: "/bucket/key" with its sub-resources, and the x-kss- headers. */
	private static boolean signed(Request request, String key) {
		StringBuilder resource = new StringBuilder("/" + request.host.substring(0, request.host.indexOf('.')) + "/" + key);
		for (String sub : new String[] { "partNumber", "uploadId", "uploads" }) {
			String value = request.param(sub);
			if (value != null) {
				resource.append(resource.indexOf("?") < 0 ? '?' : '&').append(sub).append(value.isEmpty() ? "" : "=" + value);
			}
		}
		String acl = request.header("x-kss-acl");
		String expected = KssSigner.sign(request.method, request.header("Content-Type"), request.header("Date"),
				request.header("Content-MD5"), resource.toString(), acl == null ? "" : "x-kss-acl:" + acl);
		return expected.equals(request.header("Authorization"));
	}

	private static byte[] digest(byte[] data) throws Exception {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	private static String etag(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, digest(data)));
	}
}
