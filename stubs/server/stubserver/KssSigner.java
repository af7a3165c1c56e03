/* Part of the stand-in server (see StubServer): signs object-storage requests (an HMAC of their fields with this server's own secret) for user/getKssToken.do, and lets ObjectStore check them. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KssSigner {
	private static final byte[] SECRET = new SecureRandom().generateSeed(20);

	/** The Authorization value for a request with these fields (null fields count as empty). */
	public static String sign(String httpVerb, String contentType, String date, String contentMD5, String resource,
			String headers) {
		StringBuilder text = new StringBuilder();
		for (String field : new String[] { httpVerb, contentMD5, contentType, date, headers, resource }) {
			text.append(field == null ? "" : field).append('\n');
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
			return "KSS stand-in:" + Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
