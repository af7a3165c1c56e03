/* Part of the stand-in server (see StubServer): what a handler answers. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Response {
	public int status = 200;
	public String contentType = "application/json; charset=UTF-8";
	public byte[] body = new byte[0];
	public final Map<String, String> headers = new HashMap<String, String>();

	public static Response status(int status, String text) {
		Response r = new Response();
		r.status = status;
		r.contentType = "text/plain; charset=UTF-8";
		r.body = text.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	public static Response bytes(byte[] data, String contentType) {
		Response r = new Response();
		r.body = data;
		r.contentType = contentType;
		return r;
	}

	static Response of(Object result) {
		if (result instanceof Response) {
			return (Response) result;
		}
		if (result instanceof byte[]) {
			return bytes((byte[]) result, "application/octet-stream");
		}
		Response r = new Response();
		if (result == null) {
			result = "";
		}
		if (!(result instanceof JSONObject || result instanceof JSONArray)) {
			r.contentType = "text/plain; charset=UTF-8";
		}
		r.body = result.toString().getBytes(StandardCharsets.UTF_8);
		return r;
	}
}
