package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.yd.paoba.chat.activity.ConversationListActivity;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Push;
import com.yd.paoba.dom.UpdateInfo;
import com.yd.paoba.eventbus.domain.AbortEvent;
import com.yd.paoba.eventbus.domain.CheckUpdateEvent;
import com.yd.paoba.eventbus.domain.PicMsg;
import com.yd.paoba.eventbus.domain.UpdateAppEvent;
import com.yd.paoba.eventbus.domain.UploadImgProgressEvent;
import com.yd.paoba.service.GiftGeneratingService;
import com.yd.paoba.service.LineStateService;
import com.yd.paoba.service.UploadService;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DownloadManagerPro;
import com.yd.paoba.util.SharedPf;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** The app's services, receivers and notifications, started as the platform starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	/** Records the app's EventBus events (delivered on the main thread). */
	public static class Events {
		public final List<Object> got = new ArrayList<Object>();

		public void onEventMainThread(Object e) {
			got.add(e);
		}

		@SuppressWarnings("unchecked")
		<T> List<T> of(Class<T> type) {
			List<T> l = new ArrayList<T>();
			for (Object e : got) {
				if (type.isInstance(e)) {
					l.add((T) e);
				}
			}
			return l;
		}
	}

	private final Events events = new Events();
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void listen() {
		EventBus.getDefault().register(events);
	}

	@After
	public void stopListening() {
		AppDriver.settle();
		EventBus.getDefault().unregister(events);
	}

	/** The next service start of this class the app asked for (starts of other services are passed over). */
	private Intent nextService(Class<?> type) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null && !i.getComponent().getClassName().equals(type.getName())) {
		}
		return i;
	}

	/** Creates the service the app asked for and runs that start, as the platform does. */
	private <T extends Service> ServiceController<T> runService(Class<T> type) {
		return Robolectric.buildService(type, nextService(type)).create().startCommand(0, 1);
	}

	private <T extends Service> void deliver(ServiceController<T> service, Class<T> type) {
		service.withIntent(nextService(type)).startCommand(0, 2);
	}

	/** A field of the stand-in server's state (stubserver.State), read under its lock. */
	private static String server(String field) throws Exception {
		Class<?> state = Class.forName("stubserver.State");
		Field f = state.getDeclaredField(field);
		f.setAccessible(true);
		synchronized (state) {
			return f.get(null).toString();
		}
	}

	/** Whether the stand-in stat server got this event with this json. */
	private static boolean reported(String type, String json) throws Exception {
		JSONArray stats = new JSONArray(server("stats"));
		for (int i = 0; i < stats.length(); i++) {
			if (type.equals(stats.getJSONObject(i).optString("type")) && json.equals(stats.getJSONObject(i).optString("json"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static String online(String userId) throws Exception {
		return get("http://chat.app.example/chat/userinfo.do?userid=" + userId).getJSONObject("data").getString("isOnline");
	}

	/** The first-charge bubbles among the windows the app added through the window manager. */
	private List<View> views() {
		List<View> l = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.iv_suspend_img) != null) {
				l.add(v);
			}
		}
		return l;
	}

	private static boolean idleUntil(Check check) {
		return AppDriver.idleUntil(() -> {
			try {
				return check.holds();
			} catch (Exception e) {
				return false;
			}
		});
	}

	interface Check {
		boolean holds() throws Exception;
	}

	@Test
	public void freeGiftTimerCountsDownScaledByTheIncreaseAndBroadcastsToTheGiftScreens() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		home.findViewById(R.id.my_home_gift).performClick();
		Activity gifts = AppDriver.follow(home);
		final List<Long> broadcasts = new ArrayList<Long>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(System.currentTimeMillis());
			}
		}, new IntentFilter(VideoPlay.GIFT_GENERATING_ACTION));

		// The login started it; with no increase the first gift is 60 s away.
		long t = System.currentTimeMillis();
		ServiceController<GiftGeneratingService> service = runService(GiftGeneratingService.class);
		assertTrue(AppDriver.idleUntil(() -> !events.of(Long.class).isEmpty()));
		assertEquals(t + 60000, events.of(Long.class).get(0), 2000);

		// An increase of 1.99 leaves 1% of each cycle: 0.6 s, then 1.8 s. A second start replaces the chain.
		UserData.getInstance().getUserData().setCreateGiftIncrease(1.99);
		events.got.clear();
		t = System.currentTimeMillis();
		service.startCommand(0, 2).startCommand(0, 3);
		assertTrue(AppDriver.idleUntil(() -> broadcasts.size() >= 2));
		// Scaled, not the 60 s and 180 s of the plain cycle (the wall clock runs late on a busy machine).
		assertTrue(broadcasts.get(0) - t >= 500 && broadcasts.get(0) - t < 10000);
		assertTrue(broadcasts.get(1) - broadcasts.get(0) >= 1700 && broadcasts.get(1) - broadcasts.get(0) < 10000);
		// One countdown event a second, however many cycles ran.
		assertTrue(events.of(Long.class).size() <= (System.currentTimeMillis() - t) / 1000 + 1);
		// The gift screens got it: the falling gift is added to MyGiftActivity's content.
		assertEquals(2, ((ViewGroup) gifts.findViewById(android.R.id.content)).getChildCount());
		service.destroy();
	}

	@Test
	public void onlineStatusOfAType4UserFollowsTheConversationListAndGoesOffWithTheService() throws Exception {
		Activity main = AppDriver.loginAsMan();
		UserData.getInstance().getUserData().setUserType("4");
		String me = UserData.getInstance().getUserId();
		main.findViewById(R.id.main_msg_tv).performClick();
		ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Intent resumed = nextService(LineStateService.class);
		list.pause();
		ServiceController<LineStateService> service = runService(LineStateService.class);
		assertTrue(idleUntil(() -> "N".equals(online(me))));
		service.withIntent(resumed).startCommand(0, 2);
		assertTrue(idleUntil(() -> "Y".equals(online(me))));
		service.destroy();
		assertTrue(idleUntil(() -> "N".equals(online(me))));
	}

	@Test
	public void pushPayloadBecomesAReportedNotificationWhoseClickOpensThePushedScreen() throws Exception {
		// A type-6 tap while the app is closed: the start screen logs in and one home screen shows the pushed tab.
		Push tab = new Push();
		tab.setType("6");
		tab.setItemId(1);
		app.sendBroadcast(new Intent(VideoPlay.NOTIFICATION_CLICK_ACTION).putExtra("type", "push").putExtra("push", tab));
		AppDriver.idleFor(100);
		Activity start = AppDriver.start(shadowOf(app).getNextStartedActivity());
		assertEquals(StartActivity.class, start.getClass());
		assertTrue(AppDriver.idleUntil(() -> start.findViewById(R.id.start_find_boy_girl_ll).getVisibility() == View.VISIBLE));
		Activity main = AppDriver.loginAsMan(start);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.simi_pager)).getCurrentItem());
		AppDriver.idleFor(100);
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
			assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
		}
		// At the app's start the push SDK handed its client id to the receiver, which sent it on.
		String cid = PushManager.getInstance().getClientid(app);
		assertTrue(idleUntil(() -> server("clients").contains(cid)));

		JSONObject payload = new JSONObject().put("id", 77).put("title", "首充礼包").put("text", "今天充值送双倍").put("type", "8")
				.put("itemId", 3).put("clear", "0");
		app.sendBroadcast(new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.toString().getBytes("UTF-8")).putExtra("taskid", "t1")
				.putExtra("messageid", "m1"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppDriver.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("首充礼包", shadowOf(n).getContentTitle());
		assertEquals("今天充值送双倍", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertTrue(idleUntil(() -> reported("PUSH_RECEIVED", "{\"id\":\"77\"}")));

		// A tap while the app is open: the receiver reports it and PushUtil opens type 8's screen.
		n.contentIntent.send();
		assertTrue(idleUntil(() -> reported("PUSH_OPENED", "{\"id\":\"77\"}")));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstChargeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("id", 0));
	}

	@Test
	public void chatNotificationClickOpensTheConversationsWhileTheAppIsOpenAndTheStartScreenOtherwise() throws Exception {
		Intent click = new Intent(VideoPlay.NOTIFICATION_CLICK_ACTION).putExtra("type", "chat");
		app.sendBroadcast(click);
		AppDriver.idleFor(100);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("chat", started.getStringExtra("type"));

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// A second home screen (a type-6 push opens one) that closes leaves the app open while the first lives.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(click);
		AppDriver.idleFor(100);
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(ConversationListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("source"));

		main.pause().stop().destroy();
		app.sendBroadcast(click);
		AppDriver.idleFor(100);
		assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstChargeBubbleShowsWhenAScreenClosesHidesWhenOneOpensAndATapOpensTheRoomAd() throws Exception {
		AppDriver.loginAsMan();
		nextService(VideoPlayService.class); // the home screen's update check
		ActivityController<ApplyDarenActivity> daren = Robolectric.buildActivity(ApplyDarenActivity.class).setup();
		daren.pause().stop().destroy();
		// With the app not in front the bubble goes at once.
		ServiceController<VideoPlayService> service = runService(VideoPlayService.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(views().isEmpty());

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		daren = Robolectric.buildActivity(ApplyDarenActivity.class).setup();
		daren.pause().stop().destroy();
		deliver(service, VideoPlayService.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, views().size());

		// HIDE (sent by a screen's onResume) takes it away; the next SHOW brings it back on the first days.
		daren = Robolectric.buildActivity(ApplyDarenActivity.class).setup();
		deliver(service, VideoPlayService.class);
		assertTrue(views().isEmpty());
		daren.pause().stop().destroy();
		deliver(service, VideoPlayService.class);
		assertEquals(1, views().size());

		// It is shown on the first three days only, and never after the first charge.
		String uid = UserData.getInstance().getUserId();
		SharedPreferences days = app.getSharedPreferences("three_days", Context.MODE_PRIVATE);
		days.edit().putString("date_" + uid, DateUtil.yMd(new Date(System.currentTimeMillis() - 3 * 86400000L))).commit();
		service.withIntent(new Intent(app, VideoPlayService.class).putExtra("msgwin", "HIDE")).startCommand(0, 3);
		service.withIntent(new Intent(app, VideoPlayService.class).putExtra("msgwin", "SHOW")).startCommand(0, 4);
		assertTrue(views().isEmpty());
		days.edit().putString("date_" + uid, DateUtil.yMd(new Date(System.currentTimeMillis() - 2 * 86400000L))).commit();
		UserData.getInstance().getUserData().setFirstChargeDisplayStatus(1);
		service.startCommand(0, 5);
		assertTrue(views().isEmpty());
		UserData.getInstance().getUserData().setFirstChargeDisplayStatus(0);
		service.startCommand(0, 6);
		assertEquals(1, views().size());

		views().get(0).findViewById(R.id.iv_suspend_img).performClick();
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(RoomAdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("adClick", ad.getStringExtra("from"));
		assertTrue(views().isEmpty());
		assertTrue(idleUntil(() -> reported("firstcharge_open", "{\"source\":\"room_ad\"}")));
		// Clicked today: not shown again today.
		service.withIntent(new Intent(app, VideoPlayService.class).putExtra("msgwin", "SHOW")).startCommand(0, 7);
		assertTrue(views().isEmpty());
		service.destroy();
	}

	@Test
	public void homeScreenFindsTheNewReleaseOffersItAndItsDownloadEndsInTheInstaller() throws Exception {
		Activity main = AppDriver.loginAsMan();
		ServiceController<VideoPlayService> service = runService(VideoPlayService.class);
		assertTrue(AppDriver.idleUntil(() -> !events.of(CheckUpdateEvent.class).isEmpty()));
		UpdateInfo info = events.of(CheckUpdateEvent.class).get(0).getUpdateInfo();
		assertEquals("1.1", info.getVersionName());

		// The offer names the release; confirming starts the download.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals(main.getString(R.string.main_update_title, "1.1"), ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(info.getRemark(), ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
		offer.findViewById(R.id.positive_btn).performClick();
		deliver(service, VideoPlayService.class);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		long id = SharedPf.getInstance(app).getLong(VideoPlayService.KEY_NAME_DOWNLOAD_ID);
		DownloadManager.Request request = sdm.getRequest(id);
		assertEquals(info.getDownUrl(), shadowOf(request).getUri().toString());

		// The platform's download manager runs it (progress goes out as an event), fetches the apk from the stand-in
		// and announces the end.
		shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
		app.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		List<UpdateAppEvent> updates = events.of(UpdateAppEvent.class);
		assertEquals(null, updates.get(updates.size() - 1).getExt());
		// The offer shows the progress (the shadow's cursor gives no byte counts, so here it is posted as the service does).
		UpdateAppEvent progress = new UpdateAppEvent();
		progress.setCurrent(100);
		progress.setToatl(400);
		EventBus.getDefault().post(progress);
		assertEquals(main.getString(R.string.main_update_progress, 25), ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
		File apk = new File(shadowOf(request).getDestination().getPath());
		try (InputStream in = new URL(info.getDownUrl()).openStream()) {
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		AppDriver.idleFor(200);
		// One receiver, however many times the service was started: one install.
		updates = events.of(UpdateAppEvent.class);
		assertEquals("INSTALL", updates.get(updates.size() - 1).getExt());
		assertFalse("INSTALL".equals(updates.get(updates.size() - 2).getExt()));
		assertFalse(offer.isShowing());
		Intent install = shadowOf(app).getNextStartedActivity();
		while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
			install = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(apk.getPath(), install.getData().getPath());
		service.destroy();
	}

	@Test
	public void photoUploadFromMyPageReportsProgressThenThePicture_andStoppingItAbortsTheUpload() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_my_tv).performClick();
		Activity home = AppDriver.follow(main);
		File photo = new File(app.getCacheDir(), "photo_jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ServiceController<UploadService> service = pickPhoto(home, photo);
		assertTrue(AppDriver.idleUntil(() -> !events.of(PicMsg.class).isEmpty()));
		PicMsg pic = events.of(PicMsg.class).get(0);
		assertTrue(pic.getImageid() > 0);
		try (InputStream in = new URL(pic.getImageUrl()).openStream()) {
			assertTrue(in.read() >= 0);
		}
		assertEquals(100, events.of(UploadImgProgressEvent.class).get(0).getProcess());
		// Stopped after it is done: nothing to abort.
		service.destroy();
		assertFalse(events.of(AbortEvent.class).get(0).isAbort());

		// Stopped while the file is on its way: the upload is aborted and no picture comes.
		service = pickPhoto(home, photo);
		Field uploader = UploadService.class.getDeclaredField("uploader");
		uploader.setAccessible(true);
		UploadService running = service.get();
		assertTrue(idleUntil(() -> uploader.get(running) != null));
		service.destroy();
		assertTrue(events.of(AbortEvent.class).get(1).isAbort());
		AppDriver.idleFor(300);
		assertEquals(1, events.of(PicMsg.class).size());
	}

	/** My page's "upload": the picked photo comes back from the gallery screen and the upload service is started. */
	private ServiceController<UploadService> pickPhoto(Activity home, File photo) {
		home.findViewById(R.id.my_home_upload).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("path", photo.getPath()));
		return runService(UploadService.class);
	}
}
