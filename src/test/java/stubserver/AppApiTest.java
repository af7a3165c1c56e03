package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.yd.paoba.util.MD5;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Signs in, updates the profile and reads a list from the stand-in server, through the proxy setting and with the
 * headers and bodies of util/volley (sent with HttpURLConnection until VolleyUtils compiles).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppApiTest {
	private String userId = "", loginId = "";

	private JSONObject send(String url, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String nonce = String.valueOf(System.currentTimeMillis());
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("nonce", nonce);
		c.setRequestProperty("loginId", loginId.isEmpty() ? "" : MD5.md5(loginId + nonce));
		c.setRequestProperty("IMEI", "860000000000001");
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			c.getOutputStream().write(json.getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	@Test
	public void signInUpdateTheProfileAndFindItInTheWomensNewcomersList() throws Exception {
		StubServer.start();
		JSONObject login = send("http://user.app.example/user/loginPb_v1.do",
				"{\"sex\":\"m\",\"location\":{\"latitude\":39.9,\"longitude\":116.4,\"city\":\"北京\"}}");
		assertEquals("1", login.getString("res"));
		JSONObject me = login.getJSONObject("data");
		userId = me.getString("userId");
		loginId = me.getString("loginId");
		assertEquals(0, me.getInt("grade"));
		assertEquals(0, me.getInt("myPoint"));

		JSONObject update = new JSONObject().put("nickname", "测试员").put("description", "你好").put("age", "28").put("height", "177")
				.put("qq", "").put("mobilePhone", "").put("wechatNumber", "")
				.put("temperamentStyle", "[{\"teName\":\"幽默\"}]").put("interestStyle", "[{\"interestName\":\"跑步\"}]");
		assertEquals("1", send("http://user.app.example/user/updInfo_v2.do", update.toString()).getString("res"));

		JSONArray list = send("http://api.example//user/women/newList.do?pageNum=1&pageSize=18", null).getJSONArray("data");
		JSONObject first = list.getJSONObject(0);
		assertEquals(userId, first.getString("userId"));
		assertEquals("测试员", first.getString("nickname"));
		assertEquals("幽默", first.getJSONArray("temperamentStyle").getJSONObject(0).getString("teName"));

		loginId = "";
		assertEquals(-1, send("http://user.app.example/user/getUserPoint.do", null).getInt("res"));
	}

	@Test
	public void aThirdPartyAccountIsNewUntilItRegisters() throws Exception {
		StubServer.start();
		String account = "{\"userId\":\"qq-" + System.nanoTime() + "\",\"type\":\"QQ\"";
		String isNew = "http://user.app.example/user/isNewUserPb_v1.do";
		assertEquals("Y", send(isNew, account + "}").getJSONObject("data").getString("isNew"));
		JSONObject me = send("http://user.app.example/user/loginPb_v1.do", account + ",\"sex\":\"f\",\"nickname\":\"小Q\"}").getJSONObject("data");
		JSONObject again = send(isNew, account + "}").getJSONObject("data");
		assertEquals("N", again.getString("isNew"));
		assertEquals(me.getString("userId"), again.getString("userId"));
		assertEquals("小Q", again.getString("nickName"));
		assertNotEquals(me.getString("loginId"), again.getString("loginId"));
	}
}
