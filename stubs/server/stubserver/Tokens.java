/* Part of the stand-in server (see StubServer): the tokens it issues (login, IM, storage), by kind. */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Tokens {
	private static final Map<String, String> owners = new ConcurrentHashMap<String, String>();

	/** Issues a new token of this kind ("login", "im", "kss") for the user. */
	public static String issue(String kind, String userId) {
		String token = kind + "-" + UUID.randomUUID().toString().replace("-", "");
		owners.put(token, userId);
		return token;
	}

	/** The user a token of this kind was issued to, or null when the server never issued it. */
	public static String userOf(String kind, String token) {
		if (token == null || !token.startsWith(kind + "-")) {
			return null;
		}
		return owners.get(token);
	}
}
