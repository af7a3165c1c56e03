/*
 * Drives the app under Robolectric against the stub server through a logged-in man's visits to
 * other users' zones: the new zone screen, the old zone screen behind its video flag, guards,
 * received gifts, the private album, talent videos and playback, bookings and his own feeds. The
 * static helpers zone and oldZone open a screen and poll with idle until its data has arrived.
 * payWithAlipay and toastAfter wrap the pay-type dialog and toast checks. serverUser reaches into
 * the server's user map by reflection, so a test can change a user and restore her afterwards. The
 * server is started once per class, and each test ends by letting pending answers settle.
 */
package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.ui.activities.PostedFeedsActivity;
import com.yd.paoba.activity.GuardActivity;
import com.yd.paoba.activity.ReceiveGiftActivity;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.data.UserData;
import com.yd.paoba.room.activity.ZoneActivity;
import com.yd.paoba.util.HttpUtil;
import com.zennolia.paoba.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.Community;
import stubserver.StubServer;

/** A user's zone (new and old screens), guards, received gifts, the private album, talents, playing, my bookings and feeds. */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest {

	/**
	 * Runs once, before any test of the class logs in.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Lets answers still on their way reach the app: Volley keeps same-URL requests (the stats) waiting behind one undelivered. */
	@After
	public void drain() {
		AppDriver.settle();
	}

	/**
	 * Uses HomeJobsTest's polling rule, so both classes wait the same way. Callers assert the
	 * result when the wait must succeed and ignore it when the wait is only a pause.
	 */
	static boolean idle(BooleanSupplier condition) {
		return HomeJobsTest.idle(condition);
	}

	/** A user's zone as a list tile or a chat head opens it. */
	static Activity zone(Activity from, String userId) throws Exception {
		// Every zone is opened with source chat_head_icon. The wait requires both simi_num and
		// nickname to be non-empty, which marks that the user's data has come back.
		Activity z = AppDriver.start(new Intent(from, ZoneActivityNew.class).putExtra("userId", userId).putExtra("source", "chat_head_icon"));
		assertTrue(idle(() -> ((TextView) z.findViewById(R.id.simi_num)).getText().length() > 0
				&& ((TextView) z.findViewById(R.id.nickname)).getText().length() > 0));
		return z;
	}

	/** Her old zone: the video flag of her zone opens it. */
	static Activity oldZone(Activity from, String userId) throws Exception {
		// The new zone is opened first because the old one is reached only through the video flag,
		// which turns visible once her data is in.
		Activity zone = zone(from, userId);
		View flag = zone.findViewById(R.id.videoFlag);
		assertTrue(idle(() -> flag.getVisibility() == View.VISIBLE));
		flag.performClick();
		Activity z = AppDriver.follow(zone);
		assertEquals(ZoneActivity.class, z.getClass());
		assertEquals(userId, z.getIntent().getStringExtra("userId"));
		// This wait is not asserted, so a zone whose content never fills still returns; callers
		// check what they need.
		idle(() -> z.findViewById(R.id.zone_content) != null && ((ViewGroup) z.findViewById(R.id.zone_content)).getChildCount() > 0);
		return z;
	}

	/** A user as the stand-in server keeps her (stubserver.State.users). */
	static JSONObject serverUser(String userId) throws Exception {
		// Reads the private static users map of stubserver.State. The JSONObject returned is the
		// one held in that map, so fields put on it change what the server answers until they are
		// put back.
		Field users = Class.forName("stubserver.State").getDeclaredField("users");
		users.setAccessible(true);
		return (JSONObject) ((Map<?, ?>) users.get(null)).get(userId);
	}

	static String toastAfter(Runnable action) {
		// Resetting first means the latest toast can only come from the action. If no toast
		// appears before idle gives up, the result is null and a caller's assertEquals fails on
		// it.
		ShadowToast.reset();
		action.run();
		idle(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pays through the pay-type dialog with Alipay, whose stand-in answers as set, until the screen shows the outcome. */
	static void payWithAlipay(String resultStatus, BooleanSupplier outcome) {
		// PayTask.resultStatus is a static that sets the status the payment reports. The finally
		// restores it, so a failed wait cannot carry the status into later tests.
		String before = PayTask.resultStatus;
		PayTask.resultStatus = resultStatus;
		try {
			// Clearing toasts lets an outcome that waits on a toast, such as 支付失败, see only one
			// raised by this payment.
			ShadowToast.reset();
			// Expects the pay-type dialog to be the latest dialog, so the caller must have opened
			// it just before.
			ShadowDialog.getLatestDialog().findViewById(R.id.alipay).performClick();
			assertTrue(idle(outcome));
		} finally {
			PayTask.resultStatus = before;
		}
	}

	/**
	 * Searches the view tree depth-first and returns the first BVideoView. A leaf that is neither
	 * a player nor a ViewGroup skips the loop and yields null.
	 */
	static BVideoView player(View root) {
		if (root instanceof BVideoView) {
			return (BVideoView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			BVideoView v = player(((ViewGroup) root).getChildAt(i));
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void zoneShowsHerDataPhotosGuardAndGiftsAndPlaysHerVoice() throws Exception {
		// Every media source reports a 12000 ms duration, so the voice clip has a finite length
		// and can play to its end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
		Activity main = AppDriver.loginAsMan();
		Activity z = zone(main, "10001");
		assertTrue(AppDriver.texts(z).containsAll(java.util.Arrays.asList("小雪", "22岁", "165cm", "北京", "爱跳舞的女孩[smile]", "大伟")));
		ViewPager photos = (ViewPager) z.findViewById(R.id.pager);
		// The photo counter must equal the pager's page count.
		assertEquals(String.valueOf(photos.getAdapter().getCount()), ((TextView) z.findViewById(R.id.tv_size)).getText().toString());
		View voice = z.findViewById(R.id.ll_sound);
		assertTrue(idle(voice::isClickable));
		voice.performClick();
		// Not clickable while the clip plays, clickable again once it has played to its end.
		assertTrue(idle(() -> !voice.isClickable()));
		assertTrue(idle(voice::isClickable));

		z.findViewById(R.id.protectperson_look).performClick();
		Activity guards = AppDriver.follow(z);
		assertTrue(idle(() -> AppDriver.texts(guards).contains("大伟")));
		assertEquals(GuardActivity.class, guards.getClass());
		z.findViewById(R.id.gift_look).performClick();
		Activity gifts = AppDriver.follow(z);
		assertTrue(idle(() -> AppDriver.texts(gifts).contains("来自大伟")));
		assertEquals(ReceiveGiftActivity.class, gifts.getClass());
	}

	@Test
	public void followUnfollowWinkChatAndReport() throws Exception {
		Activity main = AppDriver.loginAsMan();
		Activity z = zone(main, "10004");
		TextView follow = (TextView) z.findViewById(R.id.attention);
		// The first click follows her and the label turns to 取消关注. The second click unfollows; its
		// toast is not checked, and the label goes back to 关注.
		assertEquals("已关注", toastAfter(follow::performClick));
		assertEquals("取消关注", follow.getText().toString());
		toastAfter(follow::performClick);
		assertEquals("关注", follow.getText().toString());
		assertEquals("让媚眼飞一会儿", toastAfter(() -> z.findViewById(R.id.glad).performClick()));
		assertEquals("已抛出", ((TextView) z.findViewById(R.id.glad)).getText().toString());
		z.findViewById(R.id.talk).performClick();
		// The chat is checked only as a started intent, so ChatActivity is never created here.
		Intent chat = shadowOf(z).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10004", chat.getStringExtra("targetId"));
		z.findViewById(R.id.iv_report).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
		// Picks the first entry of the report menu.
		assertEquals("举报成功", toastAfter(() -> menu.performItemClick(menu.getChildAt(0), 0, 0)));
		// A talent who asks a price is booked only by paying.
		Activity paid = zone(main, "10003");
		assertEquals("关注失败", toastAfter(() -> paid.findViewById(R.id.attention).performClick()));
	}

	@Test
	public void privateAlbumIsBlurredForANonMemberUntilBought() throws Exception {
		Activity main = AppDriver.loginAsMan();
		Activity z = zone(main, "10003");
		ViewGroup album = (ViewGroup) z.findViewById(R.id.container_image);
		assertTrue(album.getChildCount() > 0);
		// A blurred tile carries an image_bac view. Its presence is how the test tells blurred
		// tiles from open ones.
		assertTrue(album.getChildAt(0).findViewById(R.id.image_bac) != null);
		album.getChildAt(0).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		// The offer's pay button brings up the pay-type dialog that payWithAlipay expects to be
		// the latest.
		offer.findViewById(R.id.daren_img_pay_tv).performClick();
		// Unpaid: the order stays unpaid on the server and the album stays blurred.
		long end = System.currentTimeMillis() + 2000;
		// With status 6001 the outcome is just two seconds passing. The wait is a pause that gives
		// a wrongly unblurred tile time to show.
		payWithAlipay("6001", () -> System.currentTimeMillis() > end);
		assertTrue(album.getChildAt(0).findViewById(R.id.image_bac) != null);
		// The second purchase starts from zone_tv rather than from a tile. With 9000 the wait ends
		// when the first tile loses its blur.
		z.findViewById(R.id.zone_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.daren_img_pay_tv).performClick();
		payWithAlipay("9000", () -> album.getChildAt(0).findViewById(R.id.image_bac) == null);
		album.getChildAt(0).performClick();
		// Once open, a tile starts ThumbActivity.
		assertEquals(ThumbActivity.class.getName(), shadowOf(z).getNextStartedActivity().getComponent().getClassName());
		// Bought once, open on the next visit too.
		ViewGroup again = (ViewGroup) zone(main, "10003").findViewById(R.id.container_image);
		// A new zone screen for the same user shows a plain ImageView first, so the purchase is
		// kept by the server and not only on the screen.
		assertTrue(again.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void privateAlbumIsOpenToAMember() throws Exception {
		Activity main = AppDriver.loginAsMan();
		Activity z = zone(main, "10001");
		z.findViewById(R.id.zone_tv).performClick();
		// Here the dialog's member option is taken instead of paying for the album.
		ShadowDialog.getLatestDialog().findViewById(R.id.member_tv).performClick();
		Activity member = AppDriver.follow(z);
		assertTrue(idle(() -> member.findViewById(R.id.become_members_top_item_buy).isShown()));
		// The status is set and restored by hand because this payment starts from the membership
		// screen's buy button, not from the pay-type dialog that payWithAlipay clicks.
		String before = PayTask.resultStatus;
		PayTask.resultStatus = "9000";
		try {
			member.findViewById(R.id.become_members_top_item_buy).performClick();
			// A local grade above zero marks the user as a member.
			assertTrue(idle(() -> UserData.getInstance().getUserData().getGrade() > 0));
		} finally {
			PayTask.resultStatus = before;
		}
		// A fresh zone of the same user shows the album open at once.
		ViewGroup album = (ViewGroup) zone(main, "10001").findViewById(R.id.container_image);
		assertTrue(album.getChildCount() > 0 && album.getChildAt(0) instanceof ImageView);
	}

	@Test
	public void feedsLinkOpensTheUsersPostedFeeds() throws Exception {
		// A fresh install: the community stand-in keeps its login in a static that outlives an earlier test's app.
		CommConfig.getConfig().loginedUser = new CommUser();
		Activity main = AppDriver.loginAsMan();
		String me = UserData.getInstance().getUserId();
		// Gives the logged-in user one feed, so the zone's feed label reads 个人动态 1.
		Community.addFeed(me, "第一条动态");
		Activity z = zone(main, me);
		assertTrue(idle(() -> "个人动态 1".equals(((TextView) z.findViewById(R.id.dynamic_text)).getText().toString())));
		z.findViewById(R.id.dynamic).performClick();
		Intent feeds = shadowOf(z).getNextStartedActivity();
		assertEquals(PostedFeedsActivity.class.getName(), feeds.getComponent().getClassName());
		// The feeds screen is started with the user passed as the user extra.
		assertTrue(feeds.hasExtra("user"));
	}

	@Test
	public void oldZoneCountsOnTabsFreeAndPaidSubscriptionsAndTalentVideos() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_zone).performClick();
		// Reached from my home page, this is my own zone.
		Activity own = AppDriver.follow(home);
		assertTrue(idle(() -> AppDriver.texts(own).contains("我的礼物")));
		// My own zone offers no chat with myself and no subscription.
		assertFalse(own.findViewById(R.id.zone_talk_ll).isShown() || own.findViewById(R.id.zone_sub_bottom).isShown());

		// At the top grades, charm 44 and riches 27, her bars show the top grade as the next one too.
		JSONObject her = serverUser("10002");
		// The old charm is kept to be put back. rich is removed afterwards, which leaves her as
		// she was only if she had no rich field before.
		Object charm = her.get("charm");
		her.put("charm", 44000).put("rich", 27000);
		Activity free;
		try {
			// The finally restores her data even if oldZone fails, so the raised values last only
			// while her zone loads.
			free = oldZone(main, "10002");
		} finally {
			her.put("charm", charm).remove("rich");
		}
		// Her tabs count four pictures and one video, and the charm bar reads 44000/45000.
		assertTrue(AppDriver.texts(free).containsAll(java.util.Arrays.asList("图片(4)", "视频(1)", "44000/45000")));
		// Opened from her zone's video flag, her old zone's bar shows 聊天 and 订阅.
		View subscribe = free.findViewById(R.id.zone_subscribe_ll);
		View talk = free.findViewById(R.id.zone_talk_ll);
		assertTrue(subscribe.isShown() && talk.isShown());
		// Her subscription is free, so one click succeeds.
		assertEquals("订阅成功", toastAfter(subscribe::performClick));
		talk.performClick();
		assertEquals(ChatActivity.class, AppDriver.follow(free).getClass());

		Activity paid = oldZone(main, "10001");
		GridView videos = (GridView) paid.findViewById(R.id.zone_video_grid);
		// She has three videos. The wait is not asserted, but the clicks below need the grid
		// filled.
		idle(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
		assertTrue(paid.findViewById(R.id.zone_subscribe_ll).isShown());
		paid.findViewById(R.id.zone_subscribe_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.daren_pay_tv).performClick();
		// Paying with 6001 fails with the 支付失败 toast and leaves her unsubscribed.
		payWithAlipay("6001", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Her first video is free; the others ask to buy her first.
		Dialog before = ShadowDialog.getLatestDialog();
		videos.performItemClick(videos.getChildAt(1), 1, 0);
		// A new latest dialog shows that the second video asks for a purchase.
		assertTrue(ShadowDialog.getLatestDialog() != before);
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		Activity play = AppDriver.follow(paid);
		assertEquals(TalentPlayActivity.class, play.getClass());
		assertTrue(idle(() -> player(play.getWindow().getDecorView()).isPlaying()));
		Dialog none = ShadowDialog.getLatestDialog();
		play.findViewById(R.id.headicon).performClick();
		// Tapping her head on the play screen opens the pay-type dialog, recognised by its alipay
		// view.
		assertTrue(ShadowDialog.getLatestDialog() != none && ShadowDialog.getLatestDialog().findViewById(R.id.alipay) != null);
	}

	@Test
	public void leavingMyZoneBeforeItsIntroArrivesIsQuiet() throws Exception {
		Activity home = ProfileJobsTest.myHome();
		home.findViewById(R.id.my_home_zone).performClick();
		// The intent is taken rather than followed, so the zone can be built with its own
		// controller and destroyed at a chosen moment.
		Intent mine = shadowOf(home).getNextStartedActivity();
		// The stand-in holds the intro answer until I have left.
		CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
		// The handler returned by hold is routed back in the finally, so later tests get normal
		// summary answers.
		StubServer.Handler summary = AppDriver.hold("/user/summary.do", asked, left);
		try {
			org.robolectric.android.controller.ActivityController<ZoneActivity> zone = Robolectric.buildActivity(ZoneActivity.class, mine).setup();
			// asked reaching zero means the screen has sent its request.
			assertTrue(idle(() -> asked.getCount() == 0));
			// The screen is destroyed before left is released, so the answer reaches a dead
			// screen. The test passes if nothing throws during the second that follows.
			zone.pause().stop().destroy();
			left.countDown();
			AppDriver.idleFor(1000);
		} finally {
			// Counting down a latch already at zero has no effect. This call frees the held answer
			// if an assertion failed earlier.
			left.countDown();
			AppDriver.route("/user/summary.do", summary);
		}
	}

	@Test
	public void playActivityPlaysAUrl() throws Exception {
		AppDriver.loginAsMan();
		Activity play = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("videoSdAddress", "http://img.stub.example/stubmedia/1.mp4").putExtra("isSetPlayListener", "0"));
		assertTrue(idle(() -> player(play.getWindow().getDecorView()).isPlaying()));
	}

	@Test
	public void bookedTalentsListOpenAndUnsubscribe() throws Exception {
		Activity main = AppDriver.loginAsMan();
		toastAfter(() -> {
			try {
				// oldZone throws checked exceptions, which a Runnable cannot, so they are wrapped.
				// Subscribing to her puts her on the booked list.
				oldZone(main, "10002").findViewById(R.id.zone_subscribe_ll).performClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_ordered).performClick();
		Activity booked = AppDriver.follow(home);
		ListView list = (ListView) booked.findViewById(R.id.historyList);
		assertTrue(AppDriver.texts(booked).contains("Lily"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent zone = shadowOf(booked).getNextStartedActivity();
		assertEquals("10002", zone.getStringExtra("userId"));
		// Opening the booked entry starts her zone with source myorder.
		assertEquals("myorder", zone.getStringExtra("source"));
		// The long-click listener is called directly. Confirming the dialog cancels the
		// subscription, and Lily drops out of the list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("取消订阅成功", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick()));
		assertFalse(AppDriver.texts(booked).contains("Lily"));
	}

	@Test
	public void myFeedsListAndDelete() throws Exception {
		Activity main = AppDriver.loginAsMan();
		// Hands collectFeed one feed as a JSON string. The second of idling after opening home
		// gives it time to be stored before the feeds page loads.
		HttpUtil.collectFeed("{\"content\":\"我的新动态\",\"contentType\":1,\"type\":1,\"feedId\":\"f1\",\"commentId\":\"c1\"}");
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		AppDriver.idleFor(1000);
		home.findViewById(R.id.my_home_dynamic).performClick();
		Activity feeds = AppDriver.follow(home);
		PullToRefreshListView list = (PullToRefreshListView) feeds.findViewById(R.id.um_dynamicmsg_lv);
		assertTrue(idle(() -> AppDriver.texts(feeds).contains("我的新动态")));
		feeds.findViewById(R.id.dynamic_item_delete).performClick();
		// negative_btn is the button that confirms the deletion.
		assertEquals("删除成功", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick()));
		assertFalse(AppDriver.texts(feeds).contains("我的新动态"));
		assertEquals(2, list.getRefreshableView().getAdapter().getCount());
	}
}
