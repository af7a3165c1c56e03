/*
 * Drives the private chat end to end under Robolectric against StubServer. Each test logs in a new
 * man through the launcher, opens a chat from a peer's zone, acts on the UI, and then checks the
 * rows the list adapter draws and what the server's IM relay holds. A peer acts through relay,
 * which calls as another user with a token from Tokens. receive, polled and last therefore stand
 * for the second client's side. The static helpers reach the chat's internals directly: the input
 * fragment, the wrapped adapter and the refresh listener.
 */
package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.MotionEvent;
import com.alipay.sdk.app.PayTask;
import com.yd.paoba.chat.message.AttentionMessage;
import com.yd.paoba.chat.message.ConversationStateMessage;
import com.yd.paoba.chat.message.GiftMessage;
import com.yd.paoba.chat.message.GiftPrivateMessage;
import com.yd.paoba.chat.message.InvitedImgMessage;
import com.yd.paoba.chat.message.OgleMessage;
import com.yd.paoba.chat.message.ParticFeedMessage;
import com.yd.paoba.chat.message.VipExpireMessage;
import com.yd.paoba.chat.message.VoiceMessage;
import com.yd.paoba.chat.message.WantImgMessage;
import com.yd.paoba.chat.message.ZoneVisitMessage;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.eventbus.domain.SendGiftEvent;
import com.yd.paoba.widget.RecordButton;
import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;
import com.umeng.comm.ui.videopicker.VideoSelectorActivity;
import com.umeng.comm.ui.videopicker.model.VideoModel;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.chat.activity.PhotoViewActivity;
import com.yd.paoba.chat.message.BaseMessage;
import com.yd.paoba.chat.message.ReadStatusMessage;
import com.yd.paoba.chat.message.TxtMessage;
import com.yd.paoba.chat.widget.CommonFragment;
import com.yd.paoba.chat.widget.ConversationWidget;
import com.yd.paoba.data.UserData;
import com.zennolia.paoba.R;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import stubserver.Tokens;

/** The private chat: opening it, sending and receiving each message type, its menu and row actions. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@BeforeClass
	public static void startServer() {
		// Started once per class, before any login needs it.
		StubServer.start();
	}

	@After
	public void settle() {
		// Runs after each test, including a failed one, so that no answer outlives the test's
		// looper.
		AppDriver.settle();
	}

	/** Logs in as a new man from the launcher, with the chat connected. */
	static Activity login() throws Exception {
		Activity main = AppDriver.loginAsMan();
		// Waits at most AppDriver's 30 s. The result is not checked, so a connection that never
		// comes shows up only in later assertions.
		AppDriver.idleUntil(() -> ChatClient.getInstance().isConnected());
		return main;
	}

	/** Opens the peer's zone and taps "talk": the chat screen the zone opens. */
	static ChatActivity openChat(String peer) throws Exception {
		// The zone screen takes the peer through the "userId" extra.
		Intent zone = new Intent(RuntimeEnvironment.getApplication(), ZoneActivityNew.class).putExtra("userId", peer);
		Activity a = AppDriver.start(zone);
		// Gives the zone half a second to load before its talk button is tapped.
		AppDriver.idleFor(500);
		a.findViewById(R.id.talk).performClick();
		// follow returns whatever activity the zone starts; the cast fails if it is not the chat.
		return (ChatActivity) AppDriver.follow(a);
	}

	@Test
	public void openingAChatFromAZoneShowsThePeerAndSendsATextAndAnEmoji() throws Exception {
		login();
		ChatActivity chat = openChat("10001");
		// The peer's name as the server holds it for 10001, found anywhere on the screen.
		assertTrue(AppDriver.idleUntil(() -> AppDriver.texts(chat).contains("小雪")));
		CommonFragment input = input(chat);
		input.inputEdittext.setText("hello");
		input.getView().findViewById(R.id.btn_send).performClick();
		input.getView().findViewById(R.id.room_biaoqing_image).performClick();
		AppDriver.idleUntil(() -> input.getView().findViewById(R.id.gridview) != null);
		GridView emojis = (GridView) input.getView().findViewById(R.id.gridview);
		// Taps the first emoji cell with no view. The emoji is written into the input box and read
		// back on the next line.
		emojis.performItemClick(null, 0, 0);
		String emoji = input.inputEdittext.getText().toString();
		input.getView().findViewById(R.id.btn_send).performClick();
		// 未读 is the status text the rows show for sent messages the peer has not read.
		assertTrue(AppDriver.idleUntil(() -> rows(chat).containsAll(Arrays.asList("hello", emoji, "未读"))));
		// The newest message in the peer's history must carry exactly the emoji that was sent
		// last.
		assertEquals(emoji, text(last("10001", 1).getJSONObject(0)));
	}

	@Test
	public void historyLoadsTheLatestPageAndOlderPagesOnPull() throws Exception {
		login();
		// Twenty-five messages m0..m24 are queued before the chat opens.
		for (int i = 0; i < 25; i++) {
			receive("10002", txt("m" + i));
		}
		ChatActivity chat = openChat("10002");
		// The first page holds the newest 20, so row 0 is m5 (25 − 20 = 5).
		assertTrue(AppDriver.idleUntil(() -> adapter(chat).getCount() == 20));
		assertEquals("m5", rows(chat).get(0));
		pull(chat);
		// The pull loads the older 5, which puts m0 on top.
		assertTrue(AppDriver.idleUntil(() -> adapter(chat).getCount() == 25));
		assertEquals("m0", rows(chat).get(0));
	}

	@Test
	public void aTextFromThePeerShowsInTheOpenChatAndReadReceiptsGoBothWays() throws Exception {
		login();
		ChatActivity chat = openChat("10003");
		input(chat).inputEdittext.setText("hi");
		input(chat).getView().findViewById(R.id.btn_send).performClick();
		// Waits until the sent "hi" is on the relay before the peer replies.
		AppDriver.idleUntil(() -> rows(chat).contains("未读"));
		receive("10003", txt("yo"));
		assertTrue(AppDriver.idleUntil(() -> rows(chat).contains("yo")));
		// With two messages, index 0 is the older one, our "hi". The image test also reads the
		// page oldest first.
		JSONObject sent = last("10003", 2).getJSONObject(0);
		// Seeing "yo" in the open chat makes the app send the peer a read status, which polled
		// drains from the peer's queue.
		assertTrue(AppDriver.idleUntil(() -> polled("10003").contains("RC:ReadStatusMsg")));
		ReadStatusMessage read = new ReadStatusMessage();
		// The receipt carries the msgSign of our sent message, taken from its Base64 JSON content.
		// The row then turns to 已读.
		read.setMsgSign(new JSONObject(new String(Base64.getDecoder().decode(sent.getString("content")), "UTF-8")).getString("msgSign"));
		receive("10003", read);
		assertTrue(AppDriver.idleUntil(() -> rows(chat).contains("已读")));
	}

	@Test
	public void aMessageToAJoinedRoomReachesTheRoomsListener() throws Exception {
		login();
		List<Message> heard = new ArrayList<Message>();
		ChatClient.getInstance().setOnReceiveRoomMessageListener("room1", heard::add);
		boolean[] joined = new boolean[1];
		// Joining is asynchronous; the callback sets the flag that the wait below checks.
		ChatClient.getInstance().joinRoom("room1", new io.rong.imlib.RongIMClient.OperationCallback() {
			public void onSuccess() {
				joined[0] = true;
			}

			public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) {
			}
		});
		assertTrue(AppDriver.idleUntil(() -> joined[0]));
		MessageTag tag = TxtMessage.class.getAnnotation(MessageTag.class);
		// Built by hand like receive, but as a GROUP message addressed to the room rather than to
		// the logged-in user.
		relay("10003", "send", new JSONObject().put("type", "GROUP").put("targetId", "room1").put("objectName", tag.value())
				.put("flag", tag.flag()).put("content", Base64.getEncoder().encodeToString(txt("hi all").encode())).toString());
		assertTrue(AppDriver.idleUntil(() -> heard.size() == 1));
		// The client is a singleton, so the room listener is removed before the next test.
		ChatClient.getInstance().removeOnReceiveRoomMessageListener("room1");
	}

	@Test
	public void imagesFromTheAlbumAndTheCameraAndAVideoAreUploadedAndShownAsSentAndOpenFromTheirRows() throws Exception {
		login();
		ChatActivity chat = openChat("10004");
		tool(chat, 0);
		// Tool cell 0 opens a menu: item 1 picks from the album and item 0 uses the camera.
		menu(1);
		Intent album = shadowOf(chat).getNextStartedActivity();
		assertEquals(PhotoSelectorActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>(Arrays.asList(new PhotoModel(png("album.png"))));
		// receiveResult delivers the picker's answer to the chat's onActivityResult.
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra(Constants.FEED_IMAGES, photos));
		Robolectric.setupContentProvider(ProfileJobsTest.MediaRows.class, MediaStore.AUTHORITY);
		tool(chat, 0);
		menu(0);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs. The test writes a PNG into the file the chat named as the capture
		// target, then reports RESULT_OK.
		Files.copy(new File(png("shot.png")).toPath(), new File(chat.cameraFileUri.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		tool(chat, 1);
		Intent videos = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoSelectorActivity.class.getName(), videos.getComponent().getClassName());
		VideoModel video = new VideoModel();
		// The file is an 8×8 PNG under an .mp4 name; only its path travels in the VideoModel.
		video.setOriginalPath(png("clip.mp4"));
		shadowOf(chat).receiveResult(videos, Activity.RESULT_OK, new Intent().putExtra(Constants.FEED_IMAGES, new ArrayList<VideoModel>(Arrays.asList(video))));
		// Three rows go out: the album image, the camera image and the video.
		assertTrue(AppDriver.idleUntil(() -> sent(chat) == 3));
		JSONArray onRelay = last("10004", 3);
		// The prefix shows the image went over the relay as an uploaded URI, not a local path.
		assertTrue(onRelay.toString(), text(onRelay.getJSONObject(0), "imageUri").startsWith("http://useryd.kss.ksyun.com/chat/"));
		assertTrue(text(onRelay.getJSONObject(2), "videoUri").startsWith("http://useryd.kss.ksyun.com/chat/"));
		row(chat, 0).findViewById(R.id.send_image_iv).performClick();
		assertEquals(PhotoViewActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		row(chat, 2).findViewById(R.id.send_video_iv).performClick();
		Intent play = shadowOf(chat).getNextStartedActivity();
		// The play screen gets the same video URI that went over the relay.
		assertEquals(text(onRelay.getJSONObject(2), "videoUri"), play.getStringExtra("videoSdAddress"));
	}

	@Test
	public void aVoiceClipIsRecordedUploadedPlayedAndOneFromThePeerIsFetched() throws Exception {
		login();
		ChatActivity chat = openChat("10005");
		// Robolectric's Build reports its own ABI; the recording code sees armeabi-v7a instead.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
		RecordButton record = (RecordButton) input(chat).getView().findViewById(R.id.chat_press_speak);
		// A press at (5,5) starts recording.
		record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Object recorder = ReflectionHelpers.getField(record, "voiceRecorder");
		// Writes three bytes to the recorder's output path so the upload has a non-empty file.
		Files.write(new File((String) ReflectionHelpers.getField(recorder, "recPath")).toPath(), new byte[] { 1, 2, 3 });
		// The clock moves 3 s, so the release at time 3000 counts as a clip of that length.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		record.onTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(AppDriver.idleUntil(() -> sent(chat) == 1));
		JSONObject clip = last("10005", 1).getJSONObject(0);
		assertTrue(text(clip, "remoteUri").startsWith("http://useryd.kss.ksyun.com/chat/"));
		// Tapping the sent clip's row plays it.
		row(chat, 0).findViewById(R.id.chat_item_message_send).performClick();
		VoiceMessage back = new VoiceMessage();
		back.setRemoteUri(text(clip, "remoteUri"));
		back.setLocalUri("from-peer.amr");
		back.setDuration(2);
		receive("10005", back);
		assertTrue(AppDriver.idleUntil(() -> adapter(chat).getCount() == 2));
		// The peer's clip is fetched from its remote URI and stored under RECORD_DIR with its
		// local name.
		assertTrue(new File(VideoPlay.RECORD_DIR + "from-peer.amr").exists());
		// A second chat's button shows its own popup.
		RecordButton again = (RecordButton) input(openChat("10001")).getView().findViewById(R.id.chat_press_speak);
		again.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The popup belongs to the second button, so its showing proves each chat has its own.
		assertTrue(((PopupWindow) ReflectionHelpers.getField(again, "popWin")).isShowing());
		// Releasing ends that recording before the test leaves.
		again.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void customMessagesHaveTheirSideEffectsAndStateEventsStayInTheirConversation() throws Exception {
		login();
		ChatActivity chat = openChat("10006");
		String me = UserData.getInstance().getUserId();
		// Baselines are taken because the database can keep rows from earlier tests; the checks
		// below expect one more, not a fixed count.
		int ogles = DBUtil.getInstance(chat).getDaoSession().getOgleDao().getAllUnreadOgleUnreadSize(chat);
		int wants = DBUtil.getInstance(chat).getDaoSession().getWantImgDao().getAllUnreadWantImgUnreadSize(chat);
		OgleMessage ogle = new OgleMessage();
		ogle.setUserId("10015");
		ogle.setMessage("ogled you");
		// These come from 10015, not from the open chat 10006.
		receive("10015", ogle);
		WantImgMessage want = new WantImgMessage();
		want.setUserId("10015");
		receive("10015", want);
		ZoneVisitMessage visit = new ZoneVisitMessage();
		visit.setUserId("10015");
		receive("10015", visit);
		receive("10015", new ParticFeedMessage());
		AttentionMessage follow = new AttentionMessage();
		follow.setUserId("10015");
		follow.setMessage("follows you");
		receive("10015", follow);
		ConversationStateMessage end = new ConversationStateMessage();
		end.setRemark("end");
		// An end time one second in the past.
		end.setEndTime(System.currentTimeMillis() - 1000);
		receive("10015", end);
		NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for both a notification and a stored zone visit.
		assertTrue(AppDriver.idleUntil(() -> shadowOf(nm).size() > 0 && DBUtil.getInstance(chat).getAllZoneVists().size() > 0));
		assertEquals(ogles + 1, DBUtil.getInstance(chat).getDaoSession().getOgleDao().getAllUnreadOgleUnreadSize(chat));
		assertEquals(wants + 1, DBUtil.getInstance(chat).getDaoSession().getWantImgDao().getAllUnreadWantImgUnreadSize(chat));
		SharedPreferences sp = ReflectionHelpers.getField(SharedPf.getInstance(chat), "sp");
		// The feed message raises the per-user counter dynamicMsg_<me> to 1.
		assertEquals(1, sp.getInt("dynamicMsg_" + me, 0));
		// The end event from 10015 must not change the bottom bar of the chat with 10006.
		assertEquals(View.GONE, chat.chatBottom.getVisibility());
		GiftPrivateMessage gift = new GiftPrivateMessage();
		gift.setGiftName("玫瑰");
		gift.setNum(1);
		gift.setImageUri("http://useryd.kss.ksyun.com/gift.png");
		receive("10006", new GiftMessage());
		receive("10006", gift);
		VipExpireMessage vip = new VipExpireMessage();
		vip.setContent("vip over");
		receive("10006", vip);
		InvitedImgMessage invite = new InvitedImgMessage();
		invite.setContent("upload one");
		receive("10006", invite);
		// Four rows are expected: the plain gift, the private gift (its row text names sender,
		// gift and count), the VIP notice and the invite.
		assertTrue(AppDriver.idleUntil(() -> rows(chat).contains("Coco送你玫瑰X1") && adapter(chat).getCount() == 4));
		row(chat, 2).findViewById(R.id.rc_text_tv).performClick();
		// The VIP notice's text opens ChongzhiTaiActivity.
		assertEquals(ChongzhiTaiActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		row(chat, 3).findViewById(R.id.rc_text_tv).performClick();
		// The invite's text opens MyPersonalActivity.
		assertEquals(MyPersonalActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		receive("10006", end);
		// An end event in this chat's own conversation brings up the bottom bar.
		assertTrue(AppDriver.idleUntil(() -> chat.chatBottom.getVisibility() == View.VISIBLE));
		receive("10006", txt("after the end"));
		// A text received after the end is drawn with view type 9.
		assertTrue(AppDriver.idleUntil(() -> adapter(chat).getItemViewType(adapter(chat).getCount() - 1) == 9));
		row(chat, adapter(chat).getCount() - 1).findViewById(R.id.rc_text_tv).performClick();
		// The link in that row opens a screen with the "source" extra "5".
		assertEquals("5", shadowOf(chat).getNextStartedActivity().getStringExtra("source"));
		// A static field of the pay task sets the result the app will see. The finally block puts
		// "6001" back whatever the assertions do, so the value does not leak into later tests.
		PayTask.resultStatus = "9000";
		try {
			chat.findViewById(R.id.chat_charge_pay_tv).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.alipay).performClick();
			assertTrue(AppDriver.idleUntil(() -> "解锁成功".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			PayTask.resultStatus = "6001";
		}
		assertEquals(View.GONE, chat.chatBottom.getVisibility());
		// After the unlock, the bar is hidden again and the last row is drawn as view type 0.
		assertEquals(0, adapter(chat).getItemViewType(adapter(chat).getCount() - 1));
	}

	@Test
	public void theMenuReportsBlocksUnblocksAndClearsAndTheToolsOpenTheGiftStoreAndMembership() throws Exception {
		login();
		ChatActivity chat = openChat("10007");
		receive("10007", txt("copy me"));
		assertTrue(AppDriver.idleUntil(() -> rows(chat).contains("copy me")));
		// A long press opens the row dialog, whose title item copies the text.
		row(chat, 0).findViewById(R.id.rc_text_tv).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title).performClick();
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());
		chat.findViewById(R.id.iv_supend).performClick();
		Intent store = shadowOf(chat).getNextStartedActivity();
		// The gift store is opened for this peer.
		assertEquals("10007", store.getStringExtra("userId"));
		SendGiftEvent other = new SendGiftEvent();
		other.setToUserId("10016");
		// A gift event for another user must add no row; only the one for 10007 does, which gives
		// the count of 2 below.
		EventBus.getDefault().post(other);
		SendGiftEvent bought = new SendGiftEvent();
		bought.setToUserId("10007");
		bought.setName("玫瑰");
		bought.setNum(2);
		bought.setImgUrl("http://useryd.kss.ksyun.com/gift.png");
		EventBus.getDefault().post(bought);
		assertTrue(AppDriver.idleUntil(() -> adapter(chat).getCount() == 2));
		tool(chat, 2);
		assertEquals(BecomMemberActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		String[] toasts = { "举报成功！", "您已将此人加入黑名单", "您已将此人移除黑名单", "您已成功清除消息!" };
		// Item 1 is picked twice: the first pick blocks, the second unblocks. Item 3 clears the
		// messages.
		int[] items = { 0, 1, 1, 3 };
		for (int i = 0; i < items.length; i++) {
			chat.findViewById(R.id.chat_head_more).performClick();
			// Gives the menu dialog time to show before an item is picked.
			AppDriver.idleFor(300);
			menu(items[i]);
			String toast = toasts[i];
			assertTrue(toast, AppDriver.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
		}
		// The clear leaves no rows.
		assertEquals(0, adapter(chat).getCount());
	}

	/** The user's pull on the list's top: the screen's refresh listener. */
	@SuppressWarnings("unchecked")
	static void pull(ChatActivity chat) throws Exception {
		// The listener is private to PullToRefreshBase, so it is fetched by reflection and called
		// the way a pull would call it.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(chat.chatListView)).onRefresh(chat.chatListView);
	}

	/** The kinds (objectName) of the messages queued for the user on the relay, taken off the queue. */
	static String polled(String user) {
		try {
			// Any failure gives "", so a polling idleUntil simply tries again.
			return relay(user, "poll", "{}").toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Taps the input bar's tool grid cell (0 image, 1 video, 2 member). */
	static void tool(ChatActivity chat, int cell) {
		GridView grid = input(chat).toolGridView;
		// The tap goes through the grid's item click listener, with no view.
		grid.performItemClick(null, cell, cell);
	}

	/** Picks an item of the menu dialog on screen. */
	static void menu(int item) {
		// The menu dialogs use this list id for their items.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
		list.performItemClick(null, item, item);
	}

	/** A real PNG file in the app's files folder. */
	static String png(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// An 8×8 RGB image, enough to decode as a real PNG.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/** How many of the chat's rows are messages the relay reports as sent. */
	static int sent(ChatActivity chat) {
		int n = 0;
		for (int i = 0; i < adapter(chat).getCount(); i++) {
			// Each adapter item wraps the underlying message, whose sent status the relay's answer
			// has set.
			Message m = ((BaseMessage) adapter(chat).getItem(i)).getMessage();
			n += m.getSentStatus() == Message.SentStatus.SENT ? 1 : 0;
		}
		return n;
	}

	static View row(ChatActivity chat, int i) {
		// A null convertView makes the adapter build a fresh row, which is not the one on screen.
		return adapter(chat).getView(i, null, chat.chatListView.getRefreshableView());
	}

	static CommonFragment input(ChatActivity chat) {
		// The input bar's fragment holds the edit box, the send button and the tool grid.
		return ((ConversationWidget) chat.findViewById(R.id.chat_input)).commonFragment;
	}

	static TxtMessage txt(String text) {
		TxtMessage m = new TxtMessage();
		m.setContent(text);
		return m;
	}

	/** The latest count messages the logged-in user's conversation holds in the peer's history on the relay. */
	static JSONArray last(String peer, int count) throws Exception {
		// Reads the peer's side of the conversation with the logged-in user; oldestId −1 asks for
		// the newest page.
		return relay(peer, "history", new JSONObject().put("type", "PRIVATE").put("targetId", UserData.getInstance().getUserId())
				.put("oldestId", -1).put("count", count).toString()).getJSONArray("messages");
	}

	static String text(JSONObject message) throws Exception {
		return text(message, "content");
	}

	/** A field of the message's content as it went over the relay. */
	static String text(JSONObject message, String field) throws Exception {
		// The content is Base64 of a JSON object; optString gives "" when the field is missing.
		return new JSONObject(new String(Base64.getDecoder().decode(message.getString("content")), "UTF-8")).optString(field);
	}

	static Adapter adapter(ChatActivity chat) {
		// The pull-to-refresh list wraps its adapter for the header, and unwrapping keeps
		// positions free of the header offset.
		return ((HeaderViewListAdapter) chat.chatListView.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The texts of the chat's rows as its adapter draws them. */
	static List<String> rows(ChatActivity chat) {
		ListView list = chat.chatListView.getRefreshableView();
		Adapter adapter = adapter(chat);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Unlike AppDriver's collect, this keeps empty texts and checks visibility only on the
		// TextView itself, so children of hidden groups still count.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** A call to the stand-in server's IM relay as another user (a second client). */
	static JSONObject relay(String user, String op, String body) throws Exception {
		// Each call opens a new connection as the given user, with a token issued for "im".
		HttpURLConnection c = (HttpURLConnection) new URL("http://im.example/im-relay/" + op + "?token=" + Tokens.issue("im", user)).openConnection();
		c.setDoOutput(true);
		// The body is parsed as JSON before sending, so a malformed body fails here rather than on
		// the server.
		c.getOutputStream().write(new JSONObject(body).toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Another user sends this content to the logged-in user through the relay. */
	static void receive(String from, MessageContent content) throws Exception {
		// The content class's MessageTag supplies the objectName and flag the relay needs, and
		// encode gives the bytes that are sent as Base64.
		MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
		relay(from, "send", new JSONObject().put("type", "PRIVATE").put("targetId", UserData.getInstance().getUserId())
				.put("objectName", tag.value()).put("flag", tag.flag())
				.put("content", Base64.getEncoder().encodeToString(content.encode())).toString());
	}
}
