/* Part of the stand-in server (see StubServer): the community SDK's server, keeping who is logged in, the users' profiles and portraits, each user's feeds and reports. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Community implements StubServer.Handler {

	private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** Session token to user id. */
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final Map<String, List<JSONObject>> feeds = new HashMap<String, List<JSONObject>>();
	private static final Map<String, byte[]> portraits = new HashMap<String, byte[]>();
	static final List<String> reports = new ArrayList<String>();
	private static int lastFeedId;

	/** Adds a post to a user's timeline (for seed data and tests); the newest comes first. */
	public static synchronized void addFeed(String userId, String text) throws Exception {
		feeds.computeIfAbsent(userId, k -> new ArrayList<JSONObject>()).add(0,
				new JSONObject().put("id", String.valueOf(++lastFeedId)).put("text", text));
	}

	@Override
	public Object handle(Request r) throws Exception {
		return serve(r);
	}

	private static synchronized Object serve(Request r) throws Exception {
		String op = r.path.substring("/community/".length());
		if (op.startsWith("portrait/")) {
			byte[] png = portraits.get(op.substring("portrait/".length()));
			return png == null ? Response.status(404, "no portrait") : Response.bytes(png, "image/png");
		}
		JSONObject res = new JSONObject().put("errCode", 0);
		if (op.equals("login")) {
			JSONObject given = r.json();
			String id = given.getString("id");
			JSONObject user = users.containsKey(id) ? users.get(id) : new JSONObject();
			for (String k : new String[] { "id", "name", "iconUrl", "source", "gender" }) {
				user.putOpt(k, given.opt(k));
			}
			users.put(id, user);
			String token = UUID.randomUUID().toString();
			sessions.put(token, id);
			return res.put("token", token).put("user", user);
		}
		if (op.equals("profile") && r.method.equals("GET")) {
			JSONObject user = users.get(r.param("uid"));
			String source = r.param("source");
			if (user == null || source != null && !source.isEmpty() && !source.equals(user.optString("source"))) {
				return res.put("errCode", 10002);
			}
			return res.put("user", user);
		}
		if (op.equals("timeline")) {
			List<JSONObject> list = feeds.get(r.param("uid"));
			return res.put("feeds", new JSONArray(list == null ? new ArrayList<JSONObject>() : list));
		}
		// The rest changes state and needs the session given at login.
		String me = sessions.get(String.valueOf(r.header("token")));
		if (me == null) {
			return res.put("errCode", 10001);
		}
		JSONObject user = users.get(me);
		if (op.equals("profile")) {
			JSONObject given = r.json();
			for (String k : new String[] { "name", "iconUrl", "gender" }) {
				user.putOpt(k, given.opt(k));
			}
			return res.put("user", user);
		}
		if (op.equals("portrait")) {
			portraits.put(me, r.body);
			user.put("iconUrl", "http://" + r.host + "/community/portrait/" + me);
			return res.put("iconUrl", user.get("iconUrl"));
		}
		if (op.equals("report")) {
			reports.add(me + " reports " + r.param("uid"));
			return res;
		}
		return Response.status(404, "no community call " + op);
	}
}
