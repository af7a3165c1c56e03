/*
 * Robolectric tests that drive the app's payment screens against StubServer, which is started once
 * for the class. Each test begins with a request queue rebuilt by GiftJobsTest's helper. Each test
 * ends by settling the app and resetting the static PayTask and WXAPIFactory switches to the
 * values under which payments come back unpaid, so a test that wants a paid answer sets them
 * itself before it taps. Helpers from GiftJobsTest open screens from my home page, tap list rows,
 * wait, and check toasts. wechatAnswers and payTypeAlipay finish the two payment channels. Two
 * tests use reflection to set up cases the UI cannot reach: one edits StubServer's state, and one
 * clears DarenCart's singleton.
 */
package com.yd.paoba;

import static com.yd.paoba.GiftJobsTest.fromMyHome;
import static com.yd.paoba.GiftJobsTest.later;
import static com.yd.paoba.GiftJobsTest.tapRow;
import static com.yd.paoba.GiftJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Push;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.wall.PointsPay;
import com.zennolia.paoba.R;
import com.zennolia.paoba.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import stubserver.StubServer;

/** Recharge, membership, first-charge packs (unpaid, and paid as only a test can set), income and rewards. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void freshQueue() throws Exception {
		// Rebuilt before every test by the same helper GiftJobsTest uses, so each test starts with
		// a new queue.
		GiftJobsTest.freshRequestQueue();
	}

	@After
	public void unpaid() {
		// Lets pending work finish first, then restores the unpaid defaults. Tests below change
		// resultStatus, payErrCode or installed to reach the paid or WeChat path, and the next
		// test expects the defaults again.
		AppDriver.settle();
		PayTask.resultStatus = "6001";
		WXAPIFactory.payErrCode = -2;
		WXAPIFactory.installed = false;
	}

	/** Starts the WeChat result screen that the WeChat stand-in opened, and closes it once it has finished. */
	static void wechatAnswers(Activity from) {
		// A one-slot array, because the lambda can only write through an effectively final
		// reference. The condition keeps fetching the next activity started from `from` and stores
		// it, and the assert fails if none ever appears.
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		// The result screen is built from that very intent, so it receives whatever the WeChat
		// call put into it. setup takes it through create, start and resume.
		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup();
		assertTrue(AppDriver.idleUntil(() -> c.get().isFinishing()));
		// Once the screen has finished, the controller is torn down so the activity is released
		// before the test makes its next tap.
		c.pause().stop().destroy();
	}

	/** Picks Alipay in the PayTypeDialog that is up. */
	static void payTypeAlipay() {
		// The pay-type dialog may still be building, so the test waits until the Alipay view
		// exists before it clicks that view.
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alipay) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.alipay).performClick();
	}

	@Test
	public void rechargeAnswersUnpaidThenPaidRaisesTheBalance() throws Exception {
		Activity charge = fromMyHome(R.id.my_home_charge);
		ListView list = (ListView) charge.findViewById(R.id.quick_charge_listview);
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		// The first data row comes right after any header views, so the header count is its
		// adapter position.
		int row = list.getHeaderViewsCount();
		tapRow(list, row, R.id.quick_charge_price);
		// With the default status the charge fails, and the balance stays at 0.
		assertTrue(toast("充值失败"));
		assertEquals(0, UserData.getInstance().getUserData().getMyPoint());
		// The same row tapped again with status "9000" succeeds, and the points go from 0 to 100.
		PayTask.resultStatus = "9000";
		tapRow(list, row, R.id.quick_charge_price);
		assertTrue(toast("充值成功"));
		assertEquals(100, UserData.getInstance().getUserData().getMyPoint());
	}

	@Test
	public void memberByWechatUnpaidThenPaid() throws Exception {
		WXAPIFactory.installed = true;
		Activity member = fromMyHome(R.id.my_home_member);
		// Waits until the member plan's time text is filled in, then taps child 2 of
		// chongzhi_pay_ll as the pay method and then the buy button.
		assertTrue(later(() -> ((TextView) member.findViewById(R.id.member_item_time_top_a)).length() > 0));
		((ViewGroup) member.findViewById(R.id.chongzhi_pay_ll)).getChildAt(2).performClick();
		member.findViewById(R.id.become_members_top_item_buy).performClick();
		wechatAnswers(member);
		assertTrue(toast("成为会员失败"));
		// The first round, with the default error code -2, shows the failure toast. With code 0
		// the second round succeeds.
		WXAPIFactory.payErrCode = 0;
		member.findViewById(R.id.become_members_top_item_buy).performClick();
		wechatAnswers(member);
		assertTrue(toast("恭喜您已成为会员"));
		// The grade is raised only after the app reacts to the paid result, hence the wait rather
		// than a direct check.
		assertTrue(AppDriver.idleUntil(() -> UserData.getInstance().getUserData().getGrade() > 0));
	}

	@Test
	public void firstChargePackFromThePushPaidOpensMyGifts() throws Exception {
		AppDriver.loginAsMan();
		// A Push of type "8" passed to MainActivity leads it to open FirstChargeActivity, which
		// the next assertion checks.
		Push push = new Push();
		push.setType("8");
		Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", push));
		Activity packs = AppDriver.follow(main);
		assertEquals(FirstChargeActivity.class, packs.getClass());
		ListView list = (ListView) packs.findViewById(R.id.first_charge_listview);
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		PayTask.resultStatus = "9000";
		tapRow(list, list.getHeaderViewsCount(), R.id.first_charge_pay);
		payTypeAlipay();
		assertTrue(toast("支付成功！礼包已入账！"));
		// After the pack is paid, the screen moves on to MyGiftActivity. The first-charge display
		// status becomes 1, and the points reach 60 a little later.
		assertEquals(MyGiftActivity.class, AppDriver.follow(packs).getClass());
		assertEquals(1, UserData.getInstance().getUserData().getFirstChargeDisplayStatus());
		assertTrue(AppDriver.idleUntil(() -> UserData.getInstance().getUserData().getMyPoint() == 60));
		// On a worker, as the pack's payment calls it, loadGift returns with the pack's gifts in the cart.
		GiftCart.getInstance().subGift("4", 99);
		// seen holds gift "4" as read on the worker right after loadGift. The main thread idles
		// until the worker ends, rather than joining it, so the main looper keeps running while
		// loadGift works.
		Gift[] seen = new Gift[1];
		Thread worker = new Thread(() -> {
			GiftCart.getInstance().loadGift();
			seen[0] = GiftCart.getInstance().getGift("4");
		});
		worker.start();
		assertTrue(AppDriver.idleUntil(() -> !worker.isAlive()));
		assertNotNull(seen[0]);
	}

	@Test
	public void firstChargeOfferFromTheBubbleUnpaidClosesIt() throws Exception {
		AppDriver.loginAsMan();
		// RoomAdActivity started with from=adClick puts up the offer dialog at once. Its pay
		// button leads to the pay-type dialog.
		Activity ad = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RoomAdActivity.class).putExtra("from", "adClick"));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_pay).performClick();
		payTypeAlipay();
		// Left unpaid, the offer shows the failure toast, the ad screen finishes, and the
		// first-charge status is not set to 1.
		assertTrue(toast("首充失败"));
		assertTrue(ad.isFinishing());
		assertFalse(UserData.getInstance().getUserData().getFirstChargeDisplayStatus() == 1);
	}

	@Test
	public void myIncomeAppliesForCashAndListsMyPatrons() throws Exception {
		Activity main = AppDriver.loginAsMan();
		// The server side, not the app, makes a talent: here she is one and 大伟 has sent her a 香水 (100 points, 10 yuan).
		Class<?> state = Class.forName("stubserver.State");
		Field f = state.getDeclaredField("users");
		f.setAccessible(true);
		Map<?, ?> users = (Map<?, ?>) f.get(null);
		JSONObject me = (JSONObject) users.get(UserData.getInstance().getUserId());
		me.put("isVUser", "Y");
		// give is looked up by its signature (JSONObject, JSONObject, String, int) and called with
		// user 10011 as sender, me as receiver, gift "4" and a count of 1.
		Method give = state.getDeclaredMethod("give", JSONObject.class, JSONObject.class, String.class, int.class);
		give.setAccessible(true);
		give.invoke(null, users.get("10011"), me, "4", 1);
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_income).performClick();
		Activity income = AppDriver.follow(home);
		// The wait also requires the withdrawal button to have a click listener, because a tap
		// before one is set would do nothing.
		TextView apply = (TextView) income.findViewById(R.id.withdrawal_bt);
		assertTrue(later(() -> AppDriver.texts(income).contains("收到香水x1") && apply.hasOnClickListeners()));
		// The 香水 worth 10 yuan is the whole income, shown as 10.0.
		assertEquals("10.0", ((TextView) income.findViewById(R.id.all_income_tv)).getText().toString());
		apply.performClick();
		// Applying moves the full 10.0 into the for-audit amount, and a message dialog confirms
		// that the request was submitted.
		assertTrue(AppDriver.idleUntil(() -> "10.0元".equals(((TextView) income.findViewById(R.id.for_audit_tv)).getText().toString())));
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt) != null));
		assertEquals("提现申请已提交，等待审核", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt)).getText().toString());
		// The patron list then shows the sender with 100 points, and the list also has an entry
		// for the withdrawal application.
		assertTrue(later(() -> AppDriver.texts(income).contains("大伟") && AppDriver.texts(income).contains("累计K币数：100")));
		assertTrue(AppDriver.texts(income).contains("提现申请"));
	}

	@Test
	public void rewardsLeadToApplyingAsATalent() throws Exception {
		Activity rewards = fromMyHome(R.id.my_home_rewards);
		assertEquals(RewardsActivity.class, rewards.getClass());
		rewards.findViewById(R.id.tv_con).performClick();
		// Tapping tv_con starts ApplyDarenActivity and finishes the rewards screen as well.
		assertEquals(ApplyDarenActivity.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rewards.isFinishing());
	}

	@Test
	public void boughtTalentsOutliveARestartUntilUnsubscribed() throws Exception {
		OrderedUserInfo info = new OrderedUserInfo();
		info.setUserId("10003");
		info.setUserName("安琪");
		DarenCart.getInstance().addDaren(RuntimeEnvironment.getApplication(), info, "");
		// Clearing the private static instance makes the next getInstance build a new cart, as
		// after a restart. isBought can then be true only if addDaren kept the purchase somewhere
		// other than the old instance.
		Field f = DarenCart.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		assertTrue(DarenCart.getInstance().isBought(RuntimeEnvironment.getApplication(), "10003"));
		assertEquals("安琪", DarenCart.getInstance().getBoughtDarens(RuntimeEnvironment.getApplication()).get(0).getUserName());
		// removeBoughtDaren takes no context, yet isBought reports false right after it.
		DarenCart.getInstance().removeBoughtDaren("10003");
		assertFalse(DarenCart.getInstance().isBought(RuntimeEnvironment.getApplication(), "10003"));
	}

	@Test
	public void pointsForGoodsTheServerDoesNotSellFailAndCloseTheLoadingDialog() throws Exception {
		Activity main = AppDriver.loginAsMan();
		String[] result = new String[1];
		// A goods id the server does not sell must end in onFailure. The two trailing empty
		// strings are passed as they stand.
		PointsPay.getInstance().payPoint(main, "no-such-goods", "nothing", 1, new PayResult() {
			public void onSuccess(String tradeNo, String payType) {
				result[0] = "paid";
			}

			public void onFailure(String error) {
				result[0] = "failed";
			}
		}, "", "");
		// Captured straight after the call and before any idling, so this is the loading dialog
		// payPoint put up. It must be dismissed once the failure arrives.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.idleUntil(() -> result[0] != null));
		assertEquals("failed", result[0]);
		assertFalse(loading.isShowing());
	}
}
