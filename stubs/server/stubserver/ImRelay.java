/*
 * Part of the stand-in server (see StubServer): the IM relay behind the IM client stand-in (io.rong.imlib), under
 * /im-relay/<op>?token=... with JSON bodies. Connecting needs a token that chat/getToken.do issued (Tokens, kind
 * "im"); it keeps each user's history, conversations with unread counts, blacklist and groups, and a queue of
 * new messages that the client polls. All in memory.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImRelay implements StubServer.Handler {
	/** Each user's kept messages, oldest first. */
	private final Map<String, List<JSONObject>> histories = new HashMap<String, List<JSONObject>>();
	/** Each user's conversations ("TYPE|targetId" to its unread count), the latest last. */
	private final Map<String, LinkedHashMap<String, Integer>> conversations = new HashMap<String, LinkedHashMap<String, Integer>>();
	/** Messages not yet polled, by user. */
	private final Map<String, List<JSONObject>> queues = new HashMap<String, List<JSONObject>>();
	/** Whom each user has blocked. */
	private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
	private final Set<String> loggedOut = new HashSet<String>();
	private int nextId = 1;

	@Override
	public synchronized Object handle(Request request) throws Exception {
		String token = request.param("token");
		String user = Tokens.userOf("im", token);
		if (user == null || loggedOut.contains(token)) {
			return Response.status(401, "token not issued");
		}
		String op = request.path.substring(request.path.lastIndexOf('/') + 1);
		JSONObject in = request.json();
		String key = in.optString("type") + "|" + in.optString("targetId");
		JSONObject out = new JSONObject();
		switch (op) {
		case "connect":
			return out.put("userId", user);
		case "logout":
			loggedOut.add(token);
			notifyAll();
			return out;
		case "poll":
			long end = System.currentTimeMillis() + 10000;
			while (queue(user).isEmpty() && !loggedOut.contains(token) && System.currentTimeMillis() < end) {
				wait(end - System.currentTimeMillis());
			}
			if (loggedOut.contains(token)) {
				return Response.status(401, "logged out");
			}
			out.put("messages", new JSONArray(queue(user)));
			queue(user).clear();
			return out;
		case "insert":
			return keep(user, message(in, nextId++, in.getString("targetId"), in.getString("senderUserId"),
					user.equals(in.getString("senderUserId")) ? "SEND" : "RECEIVE", "SENDING"), in.getInt("flag"));
		case "send":
			return send(user, in);
		case "update":
			JSONObject kept = find(user, in.getInt("id"));
			if (kept == null) {
				return Response.status(404, "no such message");
			}
			for (String field : new String[] { "sentStatus", "extra" }) {
				if (in.has(field)) {
					kept.put(field, in.get(field));
				}
			}
			return kept;
		case "unread":
			int count = 0;
			for (Map.Entry<String, Integer> e : conversations(user).entrySet()) {
				count += in.has("type") && !e.getKey().equals(key) ? 0 : e.getValue();
			}
			return out.put("count", count);
		case "conversations":
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Map.Entry<String, Integer> e : conversations(user).entrySet()) {
				String[] parts = e.getKey().split("\\|", 2);
				if (parts[0].equals(in.getString("type"))) {
					rows.add(0, new JSONObject().put("targetId", parts[1]).put("unread", e.getValue()));
				}
			}
			return out.put("conversations", new JSONArray(rows));
		case "removeConversation":
			conversations(user).remove(key);
			return out;
		case "history":
			int oldest = in.getInt("oldestId");
			List<JSONObject> page = new ArrayList<JSONObject>();
			List<JSONObject> history = history(user);
			for (int i = history.size() - 1; i >= 0 && page.size() < in.getInt("count"); i--) {
				JSONObject m = history.get(i);
				if (key.equals(m.getString("type") + "|" + m.getString("targetId")) && (oldest < 0 || m.getInt("id") < oldest)) {
					page.add(0, m);
				}
			}
			if (oldest < 0 && conversations(user).containsKey(key)) {
				conversations(user).put(key, 0);
			}
			return out.put("messages", new JSONArray(page));
		case "delete":
			Set<Integer> ids = new HashSet<Integer>();
			for (int i = 0; i < in.getJSONArray("ids").length(); i++) {
				ids.add(in.getJSONArray("ids").getInt(i));
			}
			for (Iterator<JSONObject> it = history(user).iterator(); it.hasNext();) {
				if (ids.contains(it.next().getInt("id"))) {
					it.remove();
				}
			}
			return out;
		case "clear":
			for (Iterator<JSONObject> it = history(user).iterator(); it.hasNext();) {
				JSONObject m = it.next();
				if (key.equals(m.getString("type") + "|" + m.getString("targetId"))) {
					it.remove();
				}
			}
			if (conversations(user).containsKey(key)) {
				conversations(user).put(key, 0);
			}
			return out;
		case "blacklist":
			Set<String> blocked = set(blacklists, user);
			if (in.has("set")) {
				if (in.getBoolean("set")) {
					blocked.add(in.getString("userId"));
				} else {
					blocked.remove(in.getString("userId"));
				}
			}
			return out.put("in", blocked.contains(in.getString("userId")));
		case "group":
			if (in.getBoolean("join")) {
				set(groups, in.getString("groupId")).add(user);
			} else {
				set(groups, in.getString("groupId")).remove(user);
			}
			return out;
		default:
			return Response.status(404, "no IM operation " + op);
		}
	}

	/** Keeps the sender's copy (or updates the inserted one) and delivers to the target, unless it blocked the sender. */
	private JSONObject send(String user, JSONObject in) throws Exception {
		String target = in.getString("targetId");
		boolean group = "GROUP".equals(in.getString("type"));
		int flag = in.getInt("flag");
		boolean allowed = group || !set(blacklists, target).contains(user);
		JSONObject own = in.has("id") ? find(user, in.getInt("id")) : null;
		if (own == null) {
			own = keep(user, message(in, nextId++, target, user, "SEND", "SENDING"), flag);
		}
		long now = System.currentTimeMillis();
		own.put("content", in.getString("content")).put("sentStatus", allowed ? "SENT" : "FAILED")
				.put("sentTime", now).put("receivedTime", now);
		if (allowed) {
			Set<String> receivers = group ? new HashSet<String>(set(groups, target)) : new HashSet<String>();
			if (!group) {
				receivers.add(target);
			}
			receivers.remove(user);
			for (String receiver : receivers) {
				JSONObject copy = message(in, nextId++, group ? target : user, user, "RECEIVE", "SENT");
				copy.put("sentTime", now);
				queue(receiver).add(keep(receiver, copy, flag));
			}
			notifyAll();
		}
		return own;
	}

	private static JSONObject message(JSONObject in, int id, String targetId, String sender, String direction, String status)
			throws Exception {
		long now = System.currentTimeMillis();
		return new JSONObject().put("id", id).put("type", in.getString("type")).put("targetId", targetId)
				.put("senderUserId", sender).put("direction", direction).put("sentStatus", status)
				.put("objectName", in.getString("objectName")).put("content", in.getString("content"))
				.put("sentTime", now).put("receivedTime", now).put("extra", JSONObject.NULL);
	}

	/** Keeps a persisted message in the user's history and moves its conversation to the top, counting it when counted. */
	private JSONObject keep(String user, JSONObject m, int flag) throws Exception {
		if ((flag & 1) == 0) {
			return m;
		}
		history(user).add(m);
		String key = m.getString("type") + "|" + m.getString("targetId");
		Integer unread = conversations(user).remove(key);
		int add = (flag & 2) != 0 && "RECEIVE".equals(m.getString("direction")) ? 1 : 0;
		conversations(user).put(key, (unread == null ? 0 : unread) + add);
		return m;
	}

	private JSONObject find(String user, int id) throws Exception {
		for (JSONObject m : history(user)) {
			if (m.getInt("id") == id) {
				return m;
			}
		}
		return null;
	}

	private List<JSONObject> history(String user) {
		List<JSONObject> list = histories.get(user);
		if (list == null) {
			histories.put(user, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	private List<JSONObject> queue(String user) {
		List<JSONObject> list = queues.get(user);
		if (list == null) {
			queues.put(user, list = new ArrayList<JSONObject>());
		}
		return list;
	}

	private LinkedHashMap<String, Integer> conversations(String user) {
		LinkedHashMap<String, Integer> map = conversations.get(user);
		if (map == null) {
			conversations.put(user, map = new LinkedHashMap<String, Integer>());
		}
		return map;
	}

	private static Set<String> set(Map<String, Set<String>> sets, String key) {
		Set<String> set = sets.get(key);
		if (set == null) {
			sets.put(key, set = new HashSet<String>());
		}
		return set;
	}
}
