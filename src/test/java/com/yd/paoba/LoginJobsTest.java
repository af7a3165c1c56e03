/*
 * Robolectric tests of sign-in, registration and account binding, run against the stub server.
 * Most tests launch the start screen through AppDriver and choose a gender in the dialog, which
 * reveals the third-party buttons. They then follow the started activities into registration, the
 * main screen or the binding screens. Blocking app calls go through offMain, because they wait on
 * answers that arrive through the main looper. Checks read shared singletons such as UserData,
 * SystemData and the carts. The SMS code is taken from ShadowLog under the tag "SMSSDK".
 */
package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yd.paoba.chat.BuyConversation;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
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
import org.junit.After;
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

	/**
	 * Starts the stub server once, before any test in the class.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Delivers queued work after each test so it does not leak into the next one.
	 */
	@After
	public void settle() {
		AppDriver.settle();
	}

	/**
	 * The application context, used for SharedPreferences and for the singletons that take a
	 * Context.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs blocking app code on a worker while the main looper runs (Volley answers through it). */
	private static <T> T offMain(Callable<T> work) throws Exception {
		// The work runs on its own thread while the main looper is idled. A synchronous call that
		// waits for a main-looper delivery made on the main thread itself would never finish. If
		// the work throws, task.get rethrows it wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(work);
		new Thread(task).start();
		AppDriver.idleUntil(task::isDone);
		return task.get();
	}

	/** A man logged in on the server, his login saved as the app saves it. */
	private static String saveServerLogin() throws Exception {
		// Creates a man through the login endpoint and takes the "data" object of the answer.
		JSONObject data = JSONUtil.getJSONObject(JSONUtil.toJSONObject(offMain(() -> VolleyUtils.synPostJoRequest(
				"http://user.app.example/user/loginPb_v1.do", "{\"sex\":\"m\"}"))), "data");
		// Stores the userId and loginId in UserData. The userId is returned so callers can compare
		// it later.
		UserData.getInstance().updateloginData(app(), JSONUtil.getString(data, "userId"), JSONUtil.getString(data, "loginId"));
		return JSONUtil.getString(data, "userId");
	}

	/** From the launcher, "找男生" confirmed (the user is a woman): the third-party sign-in row shows. */
	private static Activity startAsWoman() throws Exception {
		Activity start = AppDriver.launch();
		// The gender row appears asynchronously. Until a gender is chosen, the sign-in row stays
		// hidden, as the next checks show.
		AppDriver.idleUntil(() -> start.findViewById(R.id.start_find_boy_girl_ll).getVisibility() == View.VISIBLE);
		TextView findBoy = (TextView) start.findViewById(R.id.find_boy_tv);
		assertEquals("找男生", findBoy.getText().toString());
		assertEquals(View.GONE, start.findViewById(R.id.start_login_ll).getVisibility());
		findBoy.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gender_dialog_confirm).performClick();
		assertEquals(View.VISIBLE, start.findViewById(R.id.start_login_ll).getVisibility());
		return start;
	}

	private static Intent next(Activity from) {
		// A one-element array lets the lambda keep the intent. Each call to getNextStartedActivity
		// removes the intent it returns, so the first non-null result must be stored and not
		// fetched again.
		final Intent[] next = new Intent[1];
		AppDriver.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The texts of the latest dialog. */
	private static String dialogText() {
		// Reads the decor view so the title, message and buttons are all included.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String texts(View view) {
		// Depth-first walk of the view tree that adds each TextView's text plus a space. A title
		// and one button give "title button ".
		String s = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	@Test
	public void savedLoginOpensTheMainScreenWithTheUsersData() throws Exception {
		saveServerLogin();
		// Stale entries in each cart: the loads of loginSucess replace them.
		Gift staleGift = new Gift();
		// One stale entry goes into each cart; the login's reloads must remove or replace each
		// one.
		GiftCart.getInstance().getGifts().add(staleGift);
		SystemData.getInstance().setBind(null);
		OrderedUserInfo stale = new OrderedUserInfo();
		stale.setUserId("stale");
		DarenCart.getInstance().addDaren(app(), stale, null);
		DarenCart.getInstance().addDarenImg(app(), stale);
		// The list's reference is kept so the check can test identity. A new list object shows the
		// subscribers were reloaded.
		List<?> subscribers = SubscriberCart.getInstance().getSubscribers();
		MessageCart.getInstance().getAllBoughtConversation().put("stale", new BuyConversation());

		Activity start = AppDriver.launch();
		// With a saved login, the start screen goes straight to MainActivity.
		assertEquals(MainActivity.class, AppDriver.follow(start).getClass());
		// The reloads finish asynchronously, so all of them are polled in one condition.
		assertTrue(AppDriver.idleUntil(() -> !GiftCart.getInstance().getGifts().contains(staleGift) && SystemData.getInstance().getBind() != null
				&& !DarenCart.getInstance().isBought(app(), "stale") && !DarenCart.getInstance().isImgCanBrowse(app(), "stale")
				&& SubscriberCart.getInstance().getSubscribers() != subscribers
				&& !MessageCart.getInstance().getAllBoughtConversation().containsKey("stale")));
		// The start screen also starts GiftGeneratingService with type "start".
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(GiftGeneratingService.class.getName(), service.getComponent().getClassName());
		assertEquals("start", service.getStringExtra("type"));
	}

	@Test
	public void savedLoginIsCheckedByTheServer() throws Exception {
		String userId = saveServerLogin();
		// The chat client is disconnected first, so the connection seen afterwards must come from
		// validLogin.
		ChatClient.getInstance().disconnect();
		assertTrue(offMain(() -> UserData.getInstance().validLogin(app())));
		assertEquals(userId, UserData.getInstance().getUserId());
		assertTrue(AppDriver.idleUntil(() -> ChatClient.getInstance().isConnected()));

		// A changed loginId in the "userData" preferences makes the server reject the login. The
		// user is signed out, and the launcher shows the gender row and starts nothing.
		app().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().putString("loginId", "login-forged").commit();
		assertFalse(offMain(() -> UserData.getInstance().validLogin(app())));
		assertFalse(UserData.getInstance().isLogin());
		Activity start = AppDriver.launch();
		assertTrue(AppDriver.idleUntil(() -> start.findViewById(R.id.start_find_boy_girl_ll).getVisibility() == View.VISIBLE));
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void newThirdPartyAccountsGoOnToRegistration() throws Exception {
		Activity start = startAsWoman();
		// Parallel arrays: button i must lead to loginType ways[i][0] and a userName starting with
		// ways[i][1].
		int[] buttons = { R.id.start_wxlogin_iv, R.id.start_QQlogin_iv, R.id.start_sinalogin_iv };
		String[][] ways = { { "WX", "weixin_" }, { "QQ", "qq_" }, { "WB", "sina_" } };
		for (int i = 0; i < buttons.length; i++) {
			start.findViewById(buttons[i]).performClick();
			Intent register = next(start);
			assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
			assertEquals(ways[i][0], register.getStringExtra("loginType"));
			assertTrue(register.getStringExtra("userName").startsWith(ways[i][1]));
			assertFalse(register.getStringExtra("userId").isEmpty());
		}
	}

	@Test
	public void registrationNeedsABirthdayAndOpensTheMainScreenAsNew() throws Exception {
		Activity start = startAsWoman();
		start.findViewById(R.id.start_wxlogin_iv).performClick();
		Activity register = AppDriver.follow(start);
		register.findViewById(R.id.login_tv).performClick();
		// Registration with no birthday is refused with a toast.
		assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.birthday_tv).performClick();
		// Confirming the pickers unchanged gives "1990-6-1" and "165CM". The height is saved
		// without the "CM".
		ShadowDialog.getLatestDialog().findViewById(R.id.birth_confirm).performClick();
		assertEquals("1990-6-1", text(register, R.id.birthday_tv));
		register.findViewById(R.id.height_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.height_confirm).performClick();
		assertEquals("165CM", text(register, R.id.height_tv));
		((EditText) register.findViewById(R.id.name_et)).setText("小雨");
		register.findViewById(R.id.login_tv).performClick();
		Intent main = next(register);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Y", main.getStringExtra("isNew"));
		assertTrue(start.isFinishing());
		User user = UserData.getInstance().getUserData();
		assertEquals("f", user.getGender());
		assertEquals("小雨", user.getNickName());
		assertEquals("165", user.getHeight());

		// Signed out, the same WX account is known: it is signed in and the start screen runs on the saved login.
		String userId = UserData.getInstance().getUserId();
		// Clearing "userData" signs out only on the device. The server still knows the WX account,
		// so the WX button restarts StartActivity and not RegisterActivity.
		app().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
		Activity again = startAsWoman();
		again.findViewById(R.id.start_wxlogin_iv).performClick();
		Intent restart = next(again);
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(userId, UserData.getInstance().getUserId());
		// Starting the restart intent leads on to MainActivity through the saved login.
		assertEquals(MainActivity.class, AppDriver.follow(AppDriver.start(restart)).getClass());
	}

	/** A new woman from the launcher, signed in with WX and registered; returns the main screen. */
	private static Activity registerWoman() throws Exception {
		Activity start = startAsWoman();
		start.findViewById(R.id.start_wxlogin_iv).performClick();
		Activity register = AppDriver.follow(start);
		// Only the birthday is required, so the height picker is skipped here.
		register.findViewById(R.id.birthday_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.birth_confirm).performClick();
		register.findViewById(R.id.login_tv).performClick();
		return AppDriver.follow(register);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String lastCode() {
		// Takes the last four characters of the newest "SMSSDK" log entry as the code. At least
		// one entry must exist, or logs.get fails.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	@Test
	public void accountHubBindsAnEmailAndAPhoneForTheirGifts() throws Exception {
		Activity main = registerWoman();
		// The bind settings come from the server after login, so the test waits for them.
		assertTrue(AppDriver.idleUntil(() -> SystemData.getInstance().getBind() != null));
		SystemData.Bind bind = SystemData.getInstance().getBind();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_abound).performClick();
		Activity hub = AppDriver.follow(home);
		// The WeChat row is hidden on this account, while the man's hub in the last test shows it.
		assertEquals(View.GONE, hub.findViewById(R.id.abound_wx_ll).getVisibility());
		// Each label reads "送", the gift count, "个", then the gift name.
		assertEquals("送" + bind.getPhoneGiftNum() + "个" + bind.getGiftName(), text(hub, R.id.phone_bind));
		assertEquals("送" + bind.getEmailGiftNum() + "个" + bind.getGiftName(), text(hub, R.id.email_bind));

		hub.findViewById(R.id.email_bind).performClick();
		Activity email = AppDriver.follow(hub);
		EditText first = (EditText) email.findViewById(R.id.first_input), second = (EditText) email.findViewById(R.id.second_input);
		// An address without a domain suffix is rejected before the two inputs are compared.
		first.setText("me@example");
		email.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(dialogText().contains("请输入正确的邮箱"));
		first.setText("me@example.com");
		second.setText("you@example.com");
		email.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(dialogText().contains("两次输入不同"));
		second.setText("me@example.com");
		email.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(dialogText().contains("me@example.com将与你账户绑定"));
		ShadowDialog.getLatestDialog().findViewById(R.id.abound_dialog_confirm).performClick();
		assertTrue(AppDriver.idleUntil(email::isFinishing));
		assertEquals("me@example.com", UserData.getInstance().getUserData().getEmail());

		hub.findViewById(R.id.phone_bind).performClick();
		Activity phone = AppDriver.follow(hub);
		EditText number = (EditText) phone.findViewById(R.id.phone_text), code = (EditText) phone.findViewById(R.id.code_text);
		// Ten digits are refused; the eleven-digit number below is accepted.
		number.setText("1380013800");
		phone.findViewById(R.id.send_authcode_tv).performClick();
		assertTrue(dialogText().contains("请输入正确的手机号"));
		number.setText("13800138000");
		phone.findViewById(R.id.send_authcode_tv).performClick();
		// The countdown shows seconds such as "59s"; the pattern allows "0s" to "69s".
		assertTrue(AppDriver.idleUntil(() -> text(phone, R.id.left_time_tv).matches("[1-6]?[0-9]s")));
		// Moving the clock 61 seconds ends the countdown, and the button reads "重新获取".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", text(phone, R.id.send_authcode_tv));
		String sent = lastCode();
		// The wrong code is chosen to differ from the one sent: "1111" if "0000" was sent, "0000"
		// otherwise.
		code.setText("0000".equals(sent) ? "1111" : "0000");
		phone.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(AppDriver.idleUntil(() -> dialogText().contains("验证码错误")));
		code.setText(sent);
		phone.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(AppDriver.idleUntil(() -> dialogText().contains("13800138000将与你账户绑定")));
		// "Rebind": a new code is asked for and entered.
		ShadowDialog.getLatestDialog().findViewById(R.id.abound_dialog_rebind).performClick();
		// Counts the codes logged so far, so the test can wait for a new one.
		int codes = ShadowLog.getLogsForTag("SMSSDK").size();
		phone.findViewById(R.id.send_authcode_tv).performClick();
		assertTrue(AppDriver.idleUntil(() -> ShadowLog.getLogsForTag("SMSSDK").size() > codes));
		code.setText(lastCode());
		phone.findViewById(R.id.confirm_abound_bt).performClick();
		assertTrue(AppDriver.idleUntil(() -> dialogText().contains("将与你账户绑定")));
		ShadowDialog.getLatestDialog().findViewById(R.id.abound_dialog_confirm).performClick();
		assertTrue(AppDriver.idleUntil(phone::isFinishing));
		assertEquals("13800138000", UserData.getInstance().getUserData().getPhone());
		// Both bindings pay the same gift. If each pays 1, the cart must hold 2 of that gift.
		assertTrue(AppDriver.idleUntil(() -> GiftCart.getInstance().getGift(bind.getGiftId()) != null
				&& GiftCart.getInstance().getGift(bind.getGiftId()).getNum() == bind.getPhoneGiftNum() + bind.getEmailGiftNum()));
		home.findViewById(R.id.my_home_abound).performClick();
		hub = AppDriver.follow(home);
		// After both bindings, each label reads "已发".
		assertEquals("已发", text(hub, R.id.phone_bind));
		assertEquals("已发", text(hub, R.id.email_bind));
	}

	@Test
	public void aManBindsWeChatFromTheHub() throws Exception {
		Activity main = AppDriver.loginAsMan();
		assertTrue(AppDriver.idleUntil(() -> SystemData.getInstance().getBind() != null));
		SystemData.Bind bind = SystemData.getInstance().getBind();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_abound).performClick();
		Activity hub = AppDriver.follow(home);
		assertEquals("送" + bind.getWechatGiftNum() + "个" + bind.getGiftName(), text(hub, R.id.wx_bind));
		hub.findViewById(R.id.abound_wx_ll).performClick();
		assertTrue(AppDriver.idleUntil(hub::isFinishing));
		// Binding fills in the user's WeChat field, the hub finishes and no dialog is left
		// showing.
		assertFalse(UserData.getInstance().getUserData().getWechat().isEmpty());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}
}
