package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.paoba.chat.BuyConversation;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.pay.SubscriberCart;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.service.GiftGeneratingService;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;

/** Sign-in jobs: auto-login on a saved login, third-party login, registration, binding an email and a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs blocking app code on a worker while the main looper runs (Volley answers through it). */
	private static <T> T offMain(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		new Thread(task).start();
		AppDriver.idleUntil(task::isDone);
		return task.get();
	}

	/** A man logged in on the server, his login saved as the app saves it. */
	private static String saveServerLogin() throws Exception {
		JSONObject data = JSONUtil.getJSONObject(JSONUtil.toJSONObject(offMain(() -> VolleyUtils.synPostJoRequest(
				"http://user.app.example/user/loginPb_v1.do", "{\"sex\":\"m\"}"))), "data");
		UserData.getInstance().updateloginData(app(), JSONUtil.getString(data, "userId"), JSONUtil.getString(data, "loginId"));
		return JSONUtil.getString(data, "userId");
	}

	/** From the launcher, "找男生" confirmed (the user is a woman): the third-party sign-in row shows. */
	private static Activity startAsWoman() throws Exception {
		Activity start = AppDriver.launch();
		AppDriver.idleUntil(() -> start.findViewById(R.id.start_find_boy_girl_ll).getVisibility() == View.VISIBLE);
		TextView findBoy = (TextView) start.findViewById(R.id.find_boy_tv);
		assertEquals("找男生", findBoy.getText().toString());
		findBoy.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gender_dialog_confirm).performClick();
		assertEquals(View.VISIBLE, start.findViewById(R.id.start_login_ll).getVisibility());
		return start;
	}

	private static Intent next(Activity from) {
		final Intent[] next = new Intent[1];
		AppDriver.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The texts of the latest dialog, joined. */
	private static String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String texts(View view) {
		String s = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	@Test
	public void savedLoginOpensTheMainScreenWithTheUsersData() throws Exception {
		saveServerLogin();
		Gift staleGift = new Gift();
		GiftCart.getInstance().getGifts().add(staleGift);
		SystemData.getInstance().setBind(null);
		OrderedUserInfo stale = new OrderedUserInfo();
		stale.setUserId("stale");
		DarenCart.getInstance().addDaren(app(), stale, null);
		DarenCart.getInstance().addDarenImg(app(), stale);
		List<?> subscribers = SubscriberCart.getInstance().getSubscribers();
		MessageCart.getInstance().getAllBoughtConversation().put("stale", new BuyConversation());

		Activity start = AppDriver.launch();
		assertEquals(MainActivity.class, AppDriver.follow(start).getClass());
		assertTrue(AppDriver.idleUntil(() -> !GiftCart.getInstance().getGifts().contains(staleGift) && SystemData.getInstance().getBind() != null
				&& !DarenCart.getInstance().isBought(app(), "stale") && !DarenCart.getInstance().isImgCanBrowse(app(), "stale")
				&& SubscriberCart.getInstance().getSubscribers() != subscribers
				&& !MessageCart.getInstance().getAllBoughtConversation().containsKey("stale")));
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(GiftGeneratingService.class.getName(), service.getComponent().getClassName());
		assertEquals("start", service.getStringExtra("type"));
	}
}
