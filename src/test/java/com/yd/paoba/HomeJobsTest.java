/*
 * Robolectric tests of the home tabs, the more-talents and rank lists and the card pager, run
 * against the stub server. Tests log in through AppDriver and wait for pages with idle, which
 * advances the main looper's clock on each poll. They then count rows of PullToRefreshListViews,
 * where rows leaves out the header and footer. The helpers tab and list reach a home tab's list
 * through the child fragments of the activity's first fragment. The helper pull calls the screen's
 * refresh listener by reflection to page without a touch gesture. One test checks
 * HttpUtil.parseInteract directly, and two tests set a location on the LocationFactory singleton
 * so that distances appear.
 */
package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.LocationFactory;
import com.yd.paoba.util.SharedPf;
import com.zennolia.paoba.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Home (MainActivity → SimiFragment), the more-talents and ranks lists and the card carousel. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Starts the stub server once, before any login in this class.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Lets answers still on their way reach the app: Volley keeps same-URL requests (the stats) waiting behind one undelivered. */
	@After
	public void drain() {
		// Delivers any answers still queued before the next test begins.
		AppDriver.settle();
	}

	/** Waits for the condition while the main looper's clock moves on, so delayed posts run. */
	static boolean idle(BooleanSupplier condition) {
		// Each poll moves the clock 100 ms before it checks the condition. Without that, a
		// condition that waits on a delayed post would never come true.
		return AppDriver.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The list of a home tab (0 interact, 1 nearby), once its first page is in. */
	static PullToRefreshListView tab(Activity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.simi_pager);
		// The result is not checked here; callers assert on the rows themselves.
		idle(() -> pager.getChildCount() > index && rows(list(pager, index)) > 0);
		return list(pager, index);
	}

	static PullToRefreshListView list(ViewPager pager, int index) {
		// Takes the first fragment of the activity's support FragmentManager and that fragment's
		// child fragments, one per tab in index order. The pager's context must be a
		// FragmentActivity.
		List<android.support.v4.app.Fragment> fs = ((FragmentActivity) pager.getContext()).getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments();
		// Returns null while the tab's fragment does not exist yet. Rows counts null as 0, so tab
		// can poll before the pager has built the tab.
		return fs.size() <= index ? null : (PullToRefreshListView) fs.get(index).getView().findViewById(R.id.scrollview);
	}

	/** Data rows, without the pull-to-refresh header and footer. */
	static int rows(PullToRefreshListView l) {
		// Subtracts the header and footer: an adapter count of 5 gives 3 data rows.
		return l == null ? 0 : l.getRefreshableView().getAdapter().getCount() - 2;
	}

	/** What the library does when a pull is released: runs the screen's refresh listener. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase<ListView> l) throws Exception {
		// The library keeps the refresh listener in a private field. Calling onRefresh on it
		// directly runs the same load that a released pull runs.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(l)).onRefresh(l);
	}

	/** Signs a new woman up (her own device) so that the lists have more than one page. */
	static void signUpWoman(String imei) throws Exception {
		// Posts a sign-up to the stub server with its own IMEI header. The caller's loop passes a
		// different IMEI on each call.
		HttpURLConnection c = (HttpURLConnection) new URL("http://user.app.example/user/loginPb_v1.do").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("IMEI", imei);
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"sex\":\"f\"}".getBytes("UTF-8"));
		}
		// Checks the sign-up got a 200 status, so a failed sign-up stops the test here and not
		// later in the paging checks.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void homeTabsListWomenForAManWithTheirDistanceAndATileOpensHerZone() throws Exception {
		Activity main = AppDriver.loginAsMan();
		// Gives LocationFactory a fix before the tabs load, so the tiles can show a distance.
		Location fix = new Location("gps");
		fix.setLatitude(39.90);
		fix.setLongitude(116.40);
		LocationFactory.getInstance().onLocationChanged(fix);
		AppDriver.idleUntil(() -> LocationFactory.getInstance().getLocation() != null);
		PullToRefreshListView interact = tab(main, 0), near = tab(main, 1);
		assertTrue(rows(interact) > 0 && rows(near) > 0);
		// Child 0 of the list is the pull-to-refresh header, so child 1 is the first data row,
		// which holds the grid of tiles.
		ViewGroup grid = (ViewGroup) interact.getRefreshableView().getChildAt(1).findViewById(R.id.hot_gridview);
		// The distance label must be digits followed by optional "w", optional "k" and then "m".
		// For example "1km" matches as "1", then "k", then "m".
		assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.tv_new_daren_location)).getText().toString().matches("\\d+w?k?m"));
		grid.getChildAt(0).performClick();
		Intent zone = shadowOf(main).getNextStartedActivity();
		assertEquals(ZoneActivityNew.class.getName(), zone.getComponent().getClassName());
		assertEquals("hudong_daren", zone.getStringExtra("source"));
		// The most charming woman of the seed comes first for a man.
		assertTrue(zone.getStringExtra("userId").matches("1000[1-7]"));
	}

	@Test
	public void pullingFromTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
		// Seventeen extra women make the interact tab span several pages.
		for (int i = 0; i < 17; i++) {
			signUpWoman("home-paging-" + i);
		}
		Activity main = AppDriver.loginAsMan();
		PullToRefreshListView interact = tab(main, 0);
		assertEquals(3, rows(interact));
		// PULL_FROM_END means the screen still expects a further page.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, interact.getMode());
		pull(interact);
		idle(() -> rows(interact) > 3);
		assertTrue(rows(interact) > 3);
		// Keeps pulling until the screen disables pulling. Each pass waits until either rows grow
		// or the mode turns DISABLED, so the empty last page ends the loop.
		while (interact.getMode() != PullToRefreshBase.Mode.DISABLED) {
			int before = rows(interact);
			pull(interact);
			idle(() -> rows(interact) > before || interact.getMode() == PullToRefreshBase.Mode.DISABLED);
		}
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usersAreGroupedInFullRowsOfSixWithTheirDistanceOnlyOnceALocationIsKnown() {
		StringBuilder data = new StringBuilder();
		// Thirteen users, all at latitude 39.91 and longitude 116.40.
		for (int i = 0; i < 13; i++) {
			data.append(i == 0 ? "" : ",").append("{\"userId\":\"u" + i + "\",\"latitude\":39.91,\"longitude\":116.40}");
		}
		String resp = "{\"res\":1,\"data\":[" + data + "]}";
		List<List<TalentUser>> rows = HttpUtil.parseInteract(resp);
		// Rows hold six users each and a partial row is dropped: 13 users give 2 rows. Row 1 holds
		// u6 to u11, so u12 is left out and row 1 ends with u11.
		assertEquals(2, rows.size());
		assertEquals(6, rows.get(1).size());
		assertEquals("u11", rows.get(1).get(5).getUserId());
		// The distance stays null in this parse, which runs before the test gives LocationFactory
		// a fix.
		assertNull(rows.get(0).get(0).getDistance());
		Location fix = new Location("gps");
		fix.setLatitude(39.90);
		fix.setLongitude(116.40);
		LocationFactory.getInstance().onLocationChanged(fix);
		AppDriver.idleUntil(() -> LocationFactory.getInstance().getLocation() != null);
		// The fix is 0.01 degrees of latitude away, about 1.1 km, which is shown as "1km".
		assertEquals("1km", HttpUtil.parseInteract(resp).get(0).get(0).getDistance());
		// One user is less than a full row of six, so the result is empty.
		assertEquals(0, HttpUtil.parseInteract("{\"res\":1,\"data\":[{\"userId\":\"a\"}]}").size());
	}

	@Test
	public void theThirdTabSwitchShowsThePushDialog() throws Exception {
		Activity main = AppDriver.loginAsMan();
		ViewPager pager = (ViewPager) main.findViewById(R.id.simi_pager);
		tab(main, 0);
		// Kept so later checks can tell by identity whether a new dialog appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		// The first two switches, to tab 1 and back to 0, show no new dialog.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		pager.setCurrentItem(1);
		// The third switch brings up the push dialog.
		idle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog push = ShadowDialog.getLatestDialog();
		// A man without photos is asked to upload one.
		TextView upload = (TextView) push.findViewById(R.id.push_bt3_tv);
		assertEquals("上传照片", upload.getText().toString());
		upload.performClick();
		assertEquals(MyPersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A place kept from a longer schedule than the server's "3&5&8" ends today's pushes.
		main.getSharedPreferences("parameter", 0).edit().putInt("pushNum", 4).commit();
		// After the stored place is set past the schedule's end, this switch must leave isPushed
		// false.
		pager.setCurrentItem(0);
		assertFalse(SharedPf.getInstance(main).isPushed());
	}

	@Test
	public void moreTalentsAndRanksListUsersAndOpenTheirZones() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_more_tv).performClick();
		Activity more = AppDriver.follow(main);
		PullToRefreshListView list = (PullToRefreshListView) more.findViewById(R.id.interact_list);
		idle(() -> rows(list) > 0);
		assertTrue(AppDriver.texts(more).contains("喜欢聊天"));
		// Position 1 skips the header at position 0. No view is passed and the id is 0.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent zone = shadowOf(more).getNextStartedActivity();
		assertEquals("hudong_daren", zone.getStringExtra("source"));
		pull(list);
		// One pull reaches the end: pulling is disabled and the toast ends with "达人已全部加载完毕".
		idle(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("达人已全部加载完毕"));

		// Opened directly with type "rich" rather than through a menu.
		Activity rank = AppDriver.start(new Intent(main, InteractMoreActivity.class).putExtra("type", "rich").putExtra("title", "富豪"));
		PullToRefreshListView ranked = (PullToRefreshListView) rank.findViewById(R.id.interact_list);
		idle(() -> rows(ranked) > 0);
		// The seed's richest user leads the rank.
		assertEquals("大伟", ((TextView) ranked.getRefreshableView().getChildAt(1).findViewById(R.id.nick_name_tv)).getText().toString());
	}

	@Test
	public void cardsPlayVideoAndLeadToChat() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_card_tv).performClick();
		Activity cards = AppDriver.follow(main);
		ViewPager pager = (ViewPager) cards.findViewById(R.id.pager);
		// Polls until the adapter is set and the pager has built at least one page.
		idle(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		int talents = pager.getAdapter().getCount() - 1;
		// The counter shows the adapter count minus one, then ")". For example, a count of 6 shows
		// "5)".
		assertEquals(talents + ")", ((TextView) cards.findViewById(R.id.page_text2)).getText().toString());
		View card = pager.getChildAt(0);
		// The card's greeting button starts ChatActivity, and its play button starts PlayActivity
		// with an ".mp4" address.
		card.findViewById(R.id.sayhai_tv).performClick();
		Intent chat = shadowOf(cards).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		card.findViewById(R.id.video_play).performClick();
		Intent play = shadowOf(cards).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("videoSdAddress").endsWith(".mp4"));
	}
}
