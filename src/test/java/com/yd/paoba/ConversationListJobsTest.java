/*
 * Robolectric tests that drive the chat conversation list end to end against the stub server. Each
 * test logs in through ChatJobsTest.login, delivers messages with ChatJobsTest.receive, opens the
 * list from the main screen's message tab and checks the list's adapter rows. The helpers item,
 * count and tap all look up R.id.conversation_listview, so they only work on an activity that
 * shows that list. The last test also reads the app's database through DBUtil, to show that a
 * deletion on screen reaches storage.
 */
package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.chat.activity.ConversationListActivity;
import com.yd.paoba.chat.activity.ConversationListActivity.ConversationMessage;
import com.yd.paoba.chat.message.OgleMessage;
import com.yd.paoba.chat.message.WantImgMessage;
import com.yd.paoba.chat.message.ZoneVisitMessage;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.data.UserData;
import com.zennolia.paoba.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The conversation list from the main screen: system, fixed and chat rows, edit and delete, the fixed rows' screens. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobsTest {

	/**
	 * StubServer.start runs once for the class, before any test logs in.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Runs after every test, so work still queued by one test finishes before the next one starts.
	 */
	@After
	public void settle() {
		AppDriver.settle();
	}

	/**
	 * Returns the adapter item at position i. The cast fails if the adapter holds anything other
	 * than ConversationMessage.
	 */
	static ConversationMessage item(Activity list, int i) {
		return (ConversationMessage) ((ListView) list.findViewById(R.id.conversation_listview)).getAdapter().getItem(i);
	}

	static int count(Activity list) {
		return ((ListView) list.findViewById(R.id.conversation_listview)).getAdapter().getCount();
	}

	/**
	 * Builds the row through the adapter's getView with no recycled view and passes it to
	 * performItemClick. Position and id are both i, so the list's item-click listener gets the
	 * same arguments a real tap gives.
	 */
	static void tap(Activity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.conversation_listview);
		view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
	}

	@Test
	public void messagesToAClosedChatNotifyAndListTheSystemFixedAndChatRowsWithUnreadCounts() throws Exception {
		Activity main = ChatJobsTest.login();
		ChatJobsTest.receive("10000", ChatJobsTest.txt("welcome"));
		ChatJobsTest.receive("10012", ChatJobsTest.txt("hello there"));
		OgleMessage ogle = new OgleMessage();
		ogle.setUserId("10014");
		ChatJobsTest.receive("10014", ogle);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A posted notification shows the messages arrived while no chat screen was open.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(nm).size() > 0));
		main.findViewById(R.id.main_msg_tv).performClick();
		Activity list = AppDriver.follow(main);
		// The list fills asynchronously, so the test polls for the count. With these three senders
		// it expects 7 rows, with type "1" at row 0, the row of type "4" at row 3 with unread
		// messages after the OgleMessage, and the chat with 10012 last, at row 6, with 1 unread.
		assertTrue(AppDriver.idleUntil(() -> count(list) == 7));
		assertEquals("1", item(list, 0).getType());
		assertEquals("10012", item(list, 6).getConversation().getTargetId());
		assertEquals(1, item(list, 6).getUnReadCount());
		assertEquals("4", item(list, 3).getType());
		assertTrue(item(list, 3).getUnReadCount() > 0);
		// Tapping the chat row opens ChatActivity for 10012, and that screen's rows must come to
		// include the received text.
		tap(list, 6);
		Activity chat = AppDriver.follow(list);
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(AppDriver.idleUntil(() -> ChatJobsTest.rows((ChatActivity) chat).contains("hello there")));
	}

	@Test
	public void editModeDeletesTheCheckedChatsAndTheFixedRowsOpenTheirScreensOrTheMemberPrompt() throws Exception {
		Activity main = ChatJobsTest.login();
		ChatJobsTest.receive("10013", ChatJobsTest.txt("delete me"));
		// A fixed one-second wait, with no condition to poll, before the list is opened.
		AppDriver.idleFor(1000);
		main.findViewById(R.id.main_msg_tv).performClick();
		Activity list = AppDriver.follow(main);
		// Six rows here, and the chat with 10013 is the last one, at position 5.
		assertTrue(AppDriver.idleUntil(() -> count(list) == 6));
		Button edit = (Button) list.findViewById(R.id.conversation_edit_btn);
		// In edit mode a tap on row 5 checks it instead of opening the chat, and the same button
		// then reads "全部删除". Its second press deletes the row, which drops the count to 5.
		edit.performClick();
		tap(list, 5);
		assertEquals("全部删除", edit.getText().toString());
		edit.performClick();
		assertTrue(AppDriver.idleUntil(() -> count(list) == 5));
		// While visits are not unlocked, row 0 shows a dialog. Its confirm button starts
		// BecomMemberActivity with source "visit_me_unlock".
		tap(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Intent member = shadowOf(list).getNextStartedActivity();
		assertEquals(BecomMemberActivity.class.getName(), member.getComponent().getClassName());
		assertEquals("visit_me_unlock", member.getStringExtra("source"));
		// With the flag at "Y", rows 0 to 3 open the four screens in the order of the array.
		UserData.getInstance().getUserData().setIsCanShowVisit("Y");
		String[] screens = { ZoneVistActivity.class.getName(), AttentionActivity.class.getName(), OgleActivity.class.getName(),
				WantImgActivity.class.getName() };
		for (int i = 0; i < 4; i++) {
			tap(list, i);
			assertEquals(screens[i], AppDriver.follow(list).getClass().getName());
		}
	}

	/**
	 * Linear scan that calls getUserId by reflection, so it works over any row type that has the
	 * method. It returns the first matching index, or -1.
	 */
	static int find(List<?> rows, String user) {
		for (int i = 0; i < rows.size(); i++) {
			if (user.equals(ReflectionHelpers.callInstanceMethod(rows.get(i), "getUserId"))) return i;
		}
		return -1;
	}

	@Test
	public void theVisitorsWinksAndWantMyPhotosScreensDeleteARowFromTheScreenAndTheDatabase() throws Exception {
		Activity main = ChatJobsTest.login();
		ZoneVisitMessage visit = new ZoneVisitMessage();
		visit.setUserId("10016");
		ChatJobsTest.receive("10016", visit);
		OgleMessage ogle = new OgleMessage();
		ogle.setUserId("10016");
		ChatJobsTest.receive("10016", ogle);
		WantImgMessage want = new WantImgMessage();
		want.setUserId("10016");
		ChatJobsTest.receive("10016", want);
		DBUtil db = DBUtil.getInstance(main);
		// Polls the database until the WantImg row for 10016 is stored, before the list is opened.
		assertTrue(AppDriver.idleUntil(() -> find(db.getDaoSession().getWantImgDao().getAllWantImgs(main), "10016") >= 0));
		UserData.getInstance().getUserData().setIsCanShowVisit("Y");
		main.findViewById(R.id.main_msg_tv).performClick();
		Activity list = AppDriver.follow(main);
		AppDriver.idleFor(500);
		for (int i : new int[] { 0, 2, 3 }) {
			tap(list, i);
			Activity screen = AppDriver.follow(list);
			ListView rows = (ListView) screen.findViewById(R.id.vist_list);
			// The screen's private field "list" is its backing data, read so the test can check
			// the row is gone from it as well as from the adapter.
			List<?> shown = (List<?>) ReflectionHelpers.getField(screen, "list");
			int at = find(shown, "10016");
			if (i == 3) { // the long press and its dialog; the others through edit mode
				// The long press goes straight to the list's listener at the row's index. In the
				// dialog that follows, negative_btn is the button that removes the row, as the
				// check below shows.
				rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
				ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
			} else {
				// The first press enters edit mode, the row tap marks the row, and the second
				// press deletes what is marked.
				screen.findViewById(R.id.zone_vist_edit_btn).performClick();
				rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
				screen.findViewById(R.id.zone_vist_edit_btn).performClick();
			}
			// Both the backing list and the adapter must have lost the row and agree on size.
			assertTrue(find(shown, "10016") < 0 && rows.getAdapter().getCount() == shown.size());
		}
		// Find returns either -1 or an index of 0 or more, so the three results add up to -3 only
		// when all three tables lack 10016.
		assertTrue(find(db.getAllZoneVists(), "10016") + find(db.getDaoSession().getOgleDao().getAllOgles(main), "10016")
				+ find(db.getDaoSession().getWantImgDao().getAllWantImgs(main), "10016") == -3);
	}
}
