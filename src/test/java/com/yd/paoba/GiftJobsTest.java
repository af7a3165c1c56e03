package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.data.UserData;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** My gifts with the falling free gift, sending a gift, and the gift store: buying with points, short balance, sending. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void freshQueue() throws Exception {
		freshRequestQueue();
	}

	@After
	public void unpaid() {
		AppDriver.settle();
		PayTask.resultStatus = "6001";
	}

	/**
	 * The app's Volley queue is static and outlives a test; a GET whose answer was posted to an earlier test's
	 * main looper never finishes and holds back every later GET of the same URL. Each test starts with a new queue.
	 */
	static void freshRequestQueue() throws Exception {
		Field f = VolleyUtils.class.getDeclaredField("mQueue");
		f.setAccessible(true);
		((RequestQueue) f.get(null)).stop();
		f.set(null, null);
		VolleyUtils.newRequestQueue(RuntimeEnvironment.getApplication());
	}

	/** Logs in and opens the screen that the given row of my page starts. */
	static Activity fromMyHome(int row) throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(row).performClick();
		return AppDriver.follow(home);
	}

	static boolean toast(String text) {
		return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the condition while the main looper's clock moves on (delayed posts, the pull-to-refresh scroll). */
	static boolean later(BooleanSupplier condition) {
		return AppDriver.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Taps the view with this id in the list's row at position (headers counted). */
	static void tapRow(ListView list, int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	/** The falling gift that GiftGeneratingService announces, tapped: gotGift, then the cart holds it. */
	static void collectFreeGift(MyGiftActivity gifts) {
		gifts.sendBroadcast(new Intent(VideoPlay.GIFT_GENERATING_ACTION));
		AppDriver.idleFor(300);
		ViewGroup content = (ViewGroup) gifts.findViewById(android.R.id.content);
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertTrue(toast("领取爱心x1,移步【我的礼物】查看!"));
		assertTrue(AppDriver.idleUntil(() -> GiftCart.getInstance().getGift("2") != null && GiftCart.getInstance().getGift("2").getNum() == 1));
	}

	/** Buys the first gift of the store's low tier with the quantity given in AddSubDialog. */
	static void buyFirstLowGift(Activity store, int quantity) {
		ListView list = ((PullToRefreshListView) store.findViewById(R.id.lv_flower_love)).getRefreshableView();
		assertTrue(later(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		tapRow(list, list.getHeaderViewsCount(), R.id.btn_flower_love_buy);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.add_sub_num)).setText("" + quantity);
		d.findViewById(R.id.add_sub_confirm).performClick();
	}

	/** The store as ChatActivity opens it for its partner. */
	static Intent chatStore() {
		return new Intent(RuntimeEnvironment.getApplication(), GiftStoreActivity.class).putExtra("source", "2").putExtra("userId", "10001");
	}

	@Test
	public void myGiftsCollectsTheFallingFreeGift() throws Exception {
		collectFreeGift((MyGiftActivity) fromMyHome(R.id.my_home_gift));
	}

	@Test
	public void aGiftFromMyGiftsGoesToTheChatPartner() throws Exception {
		AppDriver.loginAsMan();
		// As ChatActivity opens the store for its partner; the store's "my gifts" keeps the partner.
		Activity store = AppDriver.start(chatStore());
		store.findViewById(R.id.gift_srtore_mygift_btn).performClick();
		MyGiftActivity gifts = (MyGiftActivity) AppDriver.follow(store);
		gifts.findViewById(R.id.market_btn).performClick();
		assertEquals("10001", shadowOf(gifts).getNextStartedActivity().getStringExtra("userId"));
		collectFreeGift(gifts);
		// Opened again, my gifts lists the collected gift.
		store.findViewById(R.id.gift_srtore_mygift_btn).performClick();
		gifts = (MyGiftActivity) AppDriver.follow(store);
		assertTrue(AppDriver.texts(gifts).contains("爱心"));
		tapRow((ListView) gifts.findViewById(R.id.gift_list), 0, R.id.gift_use_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.add_sub_confirm).performClick();
		assertTrue(toast("您已成功送出礼物"));
		assertTrue(gifts.isFinishing());
		assertEquals(0, GiftCart.getInstance().getGift("2").getNum());
	}

	@Test
	public void theStoresMiddleTierKeepsItsGiftsWhenTheScreenIsRecreated() throws Exception {
		AppDriver.loginAsMan();
		org.robolectric.android.controller.ActivityController<GiftStoreActivity> store = Robolectric.buildActivity(GiftStoreActivity.class, chatStore()).setup();
		store.recreate();
		assertTrue(later(() -> AppDriver.texts(store.get()).contains("香水")));
	}

	@Test
	public void theStoreSendsAShortBalanceToRechargeThenBuysWithPoints() throws Exception {
		Activity gifts = fromMyHome(R.id.my_home_gift);
		gifts.findViewById(R.id.market_btn).performClick();
		Activity store = AppDriver.follow(gifts);
		buyFirstLowGift(store, 2);
		assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null));
		assertEquals("余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
		Activity charge = AppDriver.follow(store);
		assertEquals(ChongzhiTaiActivity.class, charge.getClass());
		PayTask.resultStatus = "9000";
		ListView list = (ListView) charge.findViewById(R.id.quick_charge_listview);
		assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		tapRow(list, list.getHeaderViewsCount(), R.id.quick_charge_price);
		assertTrue(toast("充值成功"));
		buyFirstLowGift(store, 2);
		assertTrue(toast("购买成功"));
		assertTrue(later(() -> AppDriver.texts(store).contains("您拥有K币：80个")));
		assertTrue(AppDriver.idleUntil(() -> GiftCart.getInstance().getGift("1") != null && GiftCart.getInstance().getGift("1").getNum() == 2));
		// Bought in the chat partner's store, the gift goes to the partner at once.
		Activity chat = AppDriver.start(chatStore());
		buyFirstLowGift(chat, 1);
		assertTrue(toast("您已成功送出礼物"));
		assertTrue(chat.isFinishing());
		assertEquals(70, UserData.getInstance().getUserData().getMyPoint());
	}
}
