/*
 * Robolectric tests for the profile screens reached from my home page. They cover editing and
 * saving fields, tags, the head image, album photos, videos, voice and the talent application, and
 * each result is checked by reading the user back from StubServer. Before each test, MediaRows is
 * registered as the "media" content provider, so the app's pickers and camera see the images and
 * videos that galleryImage and galleryVideo add. After each test, the app is settled. The helpers
 * open screens through AppDriver, hand a finished child's result back with back, run the
 * UploadService the app asks for with runService, and fetch the server's view with server on a
 * worker thread while the main looper idles.
 */
package com.yd.paoba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ksyun.ks3.services.request.UploadPartRequest;
import com.umeng.comm.core.impl.CommunityFactory;

import com.yd.paoba.data.UserData;
import com.yd.paoba.service.UploadService;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import java.util.concurrent.CountDownLatch;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;

import stubserver.StubServer;

/** My profile, head image, tags, photos, videos, voice and the talent application, from MainActivity → MyHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@After
	public void settle() {
		AppDriver.settle();
	}

	@Before
	public void mediaIndex() {
		// A new provider is set up before each test, and onCreate gives it a new in-memory
		// database, so no rows carry over from an earlier test.
		Robolectric.setupContentProvider(MediaRows.class, "media");
	}

	/** The device's media index for the pickers: MediaStore rows in one SQLite table per kind (images, video). */
	public static class MediaRows extends ContentProvider {
		/**
		 * Created in onCreate and held only in memory, so it lives exactly as long as this
		 * provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database. The columns have no declared types, so
			// values are stored as given.
			db = SQLiteDatabase.create(null);
			for (String t : new String[] { "images", "video" }) {
				db.execSQL("create table " + t + " (_id integer primary key, _data, mime_type, _size, _display_name, date_added, date_modified)");
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The table is the URI's second path segment. For the external images URI
			// (external/images/media) that is "images", and for video it is "video", which is why
			// the tables have those names. Grouping and having are not supported.
			return db.query(uri.getPathSegments().get(1), columns, where, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new rowid, or -1 on failure, and that value is appended as the
			// id. Callers get a URI whose last segment can be queried with _id=?.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
		}

		/** MediaStore.scanFile (a camera's file output under an old target SDK): indexes the file and answers its row. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, arg is stored as the _data of a new image row, and that row's
			// URI is returned under EXTRA_STREAM.
			ContentValues v = new ContentValues();
			v.put(MediaStore.MediaColumns.DATA, arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			// Deletes and updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** A small real PNG written to out. */
	static void png(OutputStream out) throws Exception {
		// The image is 120x90 and filled with one opaque color. PNG is lossless, so the quality
		// value 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		// Takes ownership of out: the stream is closed here even if compress throws, so callers
		// pass a new stream and don't close it themselves.
		try (OutputStream o = out) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** A new PNG on the device, listed in the media index as the newest image. */
	static String galleryImage() throws Exception {
		// createTempFile gives each call a unique path. Both date columns are set to the current
		// time so that this row is the most recent entry in the index.
		String path = File.createTempFile("photo", ".png").getPath();
		png(new FileOutputStream(path));
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, path);
		v.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
		// Inserted through the content resolver, so the row lands in MediaRows's images table.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return path;
	}

	/** A new video file of the given size on the device, listed in the media index, with a frame for its thumbnail. */
	static String galleryVideo(int size) throws Exception {
		// The file is only sized with setLength and holds no real video. Instead, width, height, a
		// 2000 ms duration and a 96x64 frame are registered with ShadowMediaMetadataRetriever for
		// this path.
		File file = File.createTempFile("clip", ".mp4");
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(size);
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, file.getPath());
		v.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
		v.put(MediaStore.MediaColumns.SIZE, size);
		v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
		v.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame time is in microseconds, so 1000000 places it at 1 s, inside the 2 s duration.
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000000, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));
		return file.getPath();
	}

	/** Runs the service of this type that the app asks for next, as the platform would. */
	static ServiceController<? extends Service> runService(Class<? extends Service> type) {
		// Drains the application's queue of started services, discarding intents for other
		// services, until one for type appears. Discarded intents are consumed and will not be
		// seen again.
		Intent[] i = new Intent[1];
		assertTrue(AppDriver.idleUntil(() -> {
			while ((i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (type.getName().equals(i[0].getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		}));
		// The service is created and then given onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(type, i[0]).create().startCommand(0, 1);
	}

	/**
	 * Runs the main-looper tasks that fall due within the next millis of simulated time, moving
	 * the clock forward by that amount.
	 */
	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String dialogText() {
		// Returns an empty string when the latest dialog has no msg_txt view, so callers can
		// compare against text without a null check.
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_txt);
		return msg == null ? "" : msg.getText().toString();
	}

	/** In the vendor photo picker opened by from: picks the newest image and confirms. */
	static void pickNewestPhoto(Activity from) throws Exception {
		Activity picker = AppDriver.follow(from);
		ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
		// The picker's views are reached by position. Under the content root's first child, index
		// 1 is the image grid and index 0 is clicked to confirm after grid item 0 is chosen.
		GridView grid = (GridView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
		grid.performItemClick(null, 0, 0);
		((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
		// The picker's result code and data are then delivered to from, as if the picker had
		// returned.
		back(from, picker);
	}

	static void menu(int pos) {
		// In the tests below this is the menu that a tap on the head image opens: position 0 leads
		// to the album picker and 1 to the camera intent.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_dialog_list);
		list.performItemClick(null, pos, 0);
	}

	static void pressBack(Activity a) {
		// A full down and up pair, so key handling that reacts on the up event still sees a
		// complete back press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Logs in from the launcher and opens my page from the main screen. */
	static Activity myHome() throws Exception {
		Activity main = AppDriver.loginAsMan();
		main.findViewById(R.id.main_my_tv).performClick();
		return AppDriver.follow(main);
	}

	/** Taps a view and starts the activity that it opens. */
	static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return AppDriver.follow(from);
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void back(Activity parent, Activity child) {
		// The child's own starting intent stands in for the request, and the result code and data
		// are whatever the child set before it finished.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The app API's answer to a GET made with the signed-in user's headers. */
	static JSONObject server(String path) throws Exception {
		String[] resp = new String[1];
		// synGetStrRequest blocks until it has an answer, so it runs on a worker while the main
		// thread idles. This lets any main-looper work the request needs keep running.
		Thread t = new Thread(() -> resp[0] = VolleyUtils.synGetStrRequest("http://user.service.example/" + path));
		t.start();
		AppDriver.idleUntil(() -> !t.isAlive());
		return new JSONObject(resp[0]);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editMyProfileSavesItOnTheServer() throws Exception {
		Activity personal = open(myHome(), R.id.my_home_personal);
		// nanoTime modulo 100000 keeps the nick short and likely different from any value already
		// on the server, so a leftover can't make the check pass.
		String nick = "Nick" + System.nanoTime() % 100000;
		type(personal, R.id.name, nick);
		type(personal, R.id.sign, "hello there");
		type(personal, R.id.m_qq_edt, "123456");
		personal.findViewById(R.id.change_age).performClick();
		// The birth and height dialogs are confirmed without changes, so their defaults are saved.
		// The expected age is whatever calculateDatePoor gives for 1990-6-1, and the expected
		// height is 160.
		ShadowDialog.getLatestDialog().findViewById(R.id.birth_confirm).performClick();
		personal.findViewById(R.id.change_height).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.height_confirm).performClick();
		JSONObject me = saved(personal);
		assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(nick, me.getString("nickname"));
		assertEquals("hello there", me.getString("description"));
		assertEquals("123456", me.getString("qq"));
		assertEquals(MyPersonalActivity.calculateDatePoor("1990-6-1"), me.getString("age"));
		assertEquals("160", me.getString("height"));
		assertEquals(nick, UserData.getInstance().getUserData().getNickName());
	}

	@Test
	public void unsavedChangesAskBeforeLeaving() throws Exception {
		Activity personal = open(myHome(), R.id.my_home_personal);
		// With nothing changed, back finishes at once. After the sign is edited, back asks first
		// and finishes only once the confirm button is tapped.
		pressBack(personal);
		assertTrue(personal.isFinishing());
		personal = open(myHome(), R.id.my_home_personal);
		type(personal, R.id.sign, "changed " + System.nanoTime());
		pressBack(personal);
		assertFalse(personal.isFinishing());
		assertEquals("确定不需要保存信息", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(personal.isFinishing());
	}

	@Test
	public void nicknameIsCutAtTwentyCharacters() throws Exception {
		Activity personal = open(myHome(), R.id.my_home_personal);
		EditText name = (EditText) personal.findViewById(R.id.name);
		name.setText("12345678901234567890");
		name.setSelection(20);
		// Twenty characters fill the field. Inserting a 21st at the end is refused, which leaves
		// the text unchanged and shows the limit toast.
		name.getText().insert(20, "X");
		assertEquals("12345678901234567890", name.getText().toString());
		assertEquals("最多输入20个字", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the tag picker behind id, taps the given tags and confirms. */
	static void pickTags(Activity personal, int id, int... tags) throws Exception {
		// Each position in tags is tapped once in order and then confirmed. In the test below, 1,
		// 3, 3 leaves a single interest saved, so a second tap on a tag undoes the first.
		Activity more = open(personal, id);
		for (int t : tags) {
			((GridView) more.findViewById(R.id.personnal_gridview)).performItemClick(null, t, 0);
		}
		more.findViewById(R.id.finish_tv).performClick();
		back(personal, more);
	}

	static JSONObject saved(Activity personal) throws Exception {
		// Taps finish and waits for the screen to close, then returns the data object of the
		// server's userInfo answer.
		personal.findViewById(R.id.personal_finish).performClick();
		assertTrue(AppDriver.idleUntil(personal::isFinishing));
		return server("user/userInfo.do").getJSONObject("data");
	}

	@Test
	public void pickedTagsAreSavedAndShownAgain() throws Exception {
		Activity home = myHome(), personal = open(home, R.id.my_home_personal);
		pickTags(personal, R.id.temperament_ll, 0, 2);
		pickTags(personal, R.id.interest_ll, 1, 3, 3);
		JSONObject me = saved(personal);
		// Temperament positions 0 and 2 come back as two teName entries. Interest positions 1, 3,
		// 3 come back as one interestName entry.
		assertEquals("[{\"teName\":\"邻家妹妹\"},{\"teName\":\"自备胸器\"}]", me.getJSONArray("temperamentStyle").toString());
		assertEquals("[{\"interestName\":\"游戏达人\"}]", me.getJSONArray("interestStyle").toString());
		personal = open(home, R.id.my_home_personal);
		// A saved temperament shows its grid on reopening. Confirming the interest picker with no
		// taps saves an empty list, after which the plain interest_tv is shown instead.
		assertEquals(View.VISIBLE, personal.findViewById(R.id.temperament_grid).getVisibility());
		pickTags(personal, R.id.interest_ll);
		assertEquals("[]", saved(personal).getJSONArray("interestStyle").toString());
		personal = open(home, R.id.my_home_personal);
		assertEquals(View.VISIBLE, personal.findViewById(R.id.interest_tv).getVisibility());
	}

	@Test
	public void newHeadImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
		galleryImage();
		Activity personal = open(myHome(), R.id.my_home_personal);
		personal.findViewById(R.id.personal_head_icon_img).performClick();
		// menu(0) opens the album. The picked photo goes to a crop screen, its save result returns
		// to the profile, and saving stores a head image path containing userImage/.
		menu(0);
		pickNewestPhoto(personal);
		Activity crop = AppDriver.follow(personal);
		crop.findViewById(R.id.save).performClick();
		back(personal, crop);
		String icon = saved(personal).getString("headImg");
		assertTrue(icon, icon.contains("userImage/"));
		assertEquals(icon, UserData.getInstance().getUserData().getHeadImg());
		// The community SDK's logged-in user gets its icon URL later than the profile save, hence
		// the wait.
		assertTrue(AppDriver.idleUntil(() -> CommunityFactory.getCommSDK(personal).getConfig().loginedUser.iconUrl != null));
	}

	@Test
	public void newHeadImageFromTheCameraIsCroppedAndUploaded() throws Exception {
		Activity personal = open(myHome(), R.id.my_home_personal);
		personal.findViewById(R.id.personal_head_icon_img).performClick();
		menu(1);
		// The camera activity is never run. The test looks up the _data path of the EXTRA_OUTPUT
		// row in MediaRows and writes a PNG there.
		Intent capture = shadowOf(personal).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Cursor row = personal.getContentResolver().query(output, new String[] { "_data" }, "_id=?", new String[] { output.getLastPathSegment() }, null);
		row.moveToFirst();
		png(new FileOutputStream(row.getString(0)));
		// Answering RESULT_OK with no data intent matches a camera that wrote straight to the
		// output URI, so the app must read the file it named.
		shadowOf(personal).receiveResult(capture, Activity.RESULT_OK, null);
		Activity crop = AppDriver.follow(personal);
		crop.findViewById(R.id.save).performClick();
		back(personal, crop);
		assertTrue(saved(personal).getString("headImg").contains("userImage/"));
	}

	@Test
	public void applyingAsTalentChecksTheFieldsAndSubmits() throws Exception {
		Activity home = myHome(), apply = open(open(home, R.id.my_home_rewards), R.id.tv_con);
		type(apply, R.id.phone, "1380000");
		apply.findViewById(R.id.applay_finish_tv).performClick();
		assertEquals("请正确输入手机号码", dialogText());
		type(apply, R.id.phone, "13800001111");
		type(apply, R.id.qq, "1234");
		apply.findViewById(R.id.applay_finish_tv).performClick();
		assertEquals("请输入QQ号码", dialogText());
		type(apply, R.id.qq, "12345");
		type(apply, R.id.email, "a@b");
		apply.findViewById(R.id.applay_finish_tv).performClick();
		assertEquals("请输入正确的邮箱", dialogText());
		type(apply, R.id.email, "a@b.com");
		type(apply, R.id.name, "Li Lei");
		apply.findViewById(R.id.applay_finish_tv).performClick();
		// Submitting asks for confirmation first, and the screen finishes with a success toast
		// only after confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(AppDriver.idleUntil(apply::isFinishing));
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		// Reopened, the form is filled from the saved application and the phone field is disabled.
		Activity again = open(open(home, R.id.my_home_rewards), R.id.tv_con);
		assertTrue(AppDriver.idleUntil(() -> "13800001111".equals(((TextView) again.findViewById(R.id.phone)).getText().toString())));
		assertFalse(again.findViewById(R.id.phone).isEnabled());
		assertEquals("Li Lei", ((TextView) again.findViewById(R.id.name)).getText().toString());
		// The profile opened from here can't be saved with an empty sign: a toast says the field
		// can't be empty and the screen stays open.
		again.findViewById(R.id.personal_material_btn).performClick();
		Activity personal = AppDriver.follow(again);
		type(personal, R.id.sign, "");
		personal.findViewById(R.id.personal_finish).performClick();
		assertFalse(personal.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("不能为空"));
	}

	@Test
	public void myAlbumAddsTheNewPhotoFirstOpensAndDeletesIt() throws Exception {
		galleryImage();
		Activity personal = open(myHome(), R.id.my_home_personal);
		ViewGroup album = (ViewGroup) personal.findViewById(R.id.container);
		AppDriver.idleUntil(() -> album.getChildCount() > 0);
		// Child 0 of the album container is the add tile that opens the photo picker.
		album.getChildAt(0).performClick();
		pickNewestPhoto(personal);
		// The clock is moved 600 ms on from the pick before the test looks for the UploadService
		// start.
		advance(600);
		runService(UploadService.class);
		// Before an upload, the album holds the add tile plus a TextView at index 1. After the
		// upload, index 1 is the new photo, and the deletion at the end brings the TextView back.
		assertTrue(AppDriver.idleUntil(() -> album.getChildCount() == 2 && !(album.getChildAt(1) instanceof TextView)));
		String list = "user/image.do?pageNum=0&pageSize=0&userId=" + UserData.getInstance().getUserId();
		JSONObject photo = server(list).getJSONArray("data").getJSONObject(0);
		assertTrue(photo.getString("imageUrl").contains("home/"));
		album.getChildAt(1).performClick();
		Activity thumb = AppDriver.follow(personal);
		// The viewer receives the photos in listpic, and its first entry must be the photo the
		// server listed.
		assertEquals(photo.getInt("imageId"), ((com.yd.paoba.dom.ZoneImg) thumb.getIntent().getParcelableArrayListExtra("listpic").get(0)).getImageId());
		AppDriver.idleFor(200);
		thumb.findViewById(R.id.iv_delete).performClick();
		// negative_btn is the button that goes on with the delete in this dialog. The viewer then
		// finishes and the server's list is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
		assertTrue(AppDriver.idleUntil(thumb::isFinishing));
		back(personal, thumb);
		assertTrue(AppDriver.idleUntil(() -> album.getChildCount() == 2 && album.getChildAt(1) instanceof TextView));
		assertEquals(0, server(list).getJSONArray("data").length());
	}

	/** From my profile's add-video tile: picks the newest video and uploads it with a caption. */
	static void uploadNewestVideo(Activity personal) throws Exception {
		// Child 0 of video_container is the add tile. The selector's first item is picked and its
		// result handed back, after which a release dialog takes a caption and is confirmed.
		ViewGroup videos = (ViewGroup) personal.findViewById(R.id.video_container);
		assertTrue(AppDriver.idleUntil(() -> videos.getChildCount() > 0));
		videos.getChildAt(0).performClick();
		Activity selector = AppDriver.follow(personal);
		GridView grid = (GridView) selector.findViewById(R.id.video_selector_grid);
		assertTrue(AppDriver.idleUntil(() -> grid.getCount() > 0));
		grid.performItemClick(null, 0, 0);
		back(personal, selector);
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.etTxt_release_content), "my clip");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	static void type(View v, String text) {
		((EditText) v).setText(text);
	}

	@Test
	public void uploadedVideoIsAddedToMyProfile() throws Exception {
		// A small 20000-byte file. The large-file test below is the one that relies on a
		// multi-part upload.
		galleryVideo(20000);
		Activity personal = open(myHome(), R.id.my_home_personal);
		uploadNewestVideo(personal);
		runService(UploadService.class);
		ViewGroup videos = (ViewGroup) personal.findViewById(R.id.video_container);
		assertTrue(AppDriver.idleUntil(() -> videos.getChildCount() == 2 && !(videos.getChildAt(1) instanceof TextView)));
		JSONObject video = server("user/video.do?pageNum=0&pageSize=0&userId=" + UserData.getInstance().getUserId()).getJSONArray("data").getJSONObject(0);
		assertTrue(video.getString("videoImageUrl").contains("userVideoThumb/"));
	}

	@Test
	public void recordedVoiceIsUploaded() throws Exception {
		// Set for the whole test before any screen opens.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
		Activity home = myHome(), personal = open(home, R.id.my_home_personal);
		RecordActivity record = (RecordActivity) open(personal, R.id.voice_ll);
		View hold = record.findViewById(R.id.recording_tv);
		String path = null;
		// Dragged off the button, the take is dropped and nothing is offered to confirm.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		advance(1000);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, -60, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, -60, 0));
		advance(100);
		// Two more takes are made, one released at once and one after 3 s. cof_iv is still gone
		// before each press, and visible only after the 3 s take.
		for (int seconds : new int[] { 0, 3 }) {
			assertEquals(View.GONE, record.findViewById(R.id.cof_iv).getVisibility());
			hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
			// recPath is read as soon as the press starts, and a file with an AMR header line is
			// written there so the take has a file behind it.
			path = ReflectionHelpers.getField(record.voiceRecorder, "recPath");
			new FileOutputStream(path).write("#!AMR\n".getBytes());
			advance(seconds * 1000);
			hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
			advance(100);
		}
		assertEquals(View.VISIBLE, record.findViewById(R.id.cof_iv).getVisibility());
		// ShadowMediaPlayer needs media info registered for the file's data source before playback
		// can start. Here that is a 3000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record, Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(3000, 0));
		record.findViewById(R.id.voice_im).performClick();
		// 3.5 s lets the 3 s clip play to the end. haveTime is the static recorded length, at
		// least 3, and it is shown as the number followed by " S".
		advance(3500);
		int seconds = ReflectionHelpers.getStaticField(RecordActivity.class, "haveTime");
		assertTrue(seconds >= 3);
		assertEquals(seconds + " S", ((TextView) record.findViewById(R.id.time)).getText().toString());
		record.findViewById(R.id.cof_iv).performClick();
		assertTrue(AppDriver.idleUntil(record::isFinishing));
		back(personal, record);
		// Confirming returns to the profile, which shows 已录. The server then has an audio URL
		// under chat/ with the same seconds.
		assertEquals("已录", ((TextView) personal.findViewById(R.id.recorded)).getText().toString());
		JSONObject me = server("user/userInfo.do").getJSONObject("data");
		assertTrue(me.getString("audioUrl").contains("chat/"));
		assertEquals(seconds, me.getInt("audioSeconds"));
		// With my data fresh from the server and no saved clip, the uploaded one plays only once it is fetched.
		record.getSharedPreferences("parameter", 0).edit().remove("voice_path").commit();
		Thread fresh = new Thread(UserData.getInstance()::freshUserData);
		fresh.start();
		AppDriver.idleUntil(() -> !fresh.isAlive());
		personal = open(home, R.id.my_home_personal);
		// The test waits for asked to reach zero and releases fetched itself, so the clip request
		// is held while both play views are checked unclickable. The handler that hold returns is
		// put back by route.
		CountDownLatch asked = new CountDownLatch(1), fetched = new CountDownLatch(1);
		StubServer.Handler store = AppDriver.hold("host:useryd.kss.ksyun.com", asked, fetched);
		try {
			record = (RecordActivity) open(personal, R.id.voice_ll);
			View play = record.findViewById(R.id.voice_im);
			assertTrue(AppDriver.idleUntil(() -> asked.getCount() == 0));
			assertFalse(play.isClickable());
			// So does my zone's voice.
			Activity zone = open(home, R.id.my_home_zone);
			View voice = zone.findViewById(R.id.zone_voice);
			assertTrue(AppDriver.idleUntil(() -> (seconds + " S").equals(((TextView) zone.findViewById(R.id.time_tv)).getText().toString())));
			assertFalse(voice.isClickable());
			fetched.countDown();
			assertTrue(AppDriver.idleUntil(play::isClickable));
			assertTrue(AppDriver.idleUntil(voice::isClickable));
		} finally {
			// Released again in finally so a failed assertion can't leave the held request
			// waiting, and the host's earlier handler is restored for later tests.
			fetched.countDown();
			AppDriver.route("host:useryd.kss.ksyun.com", store);
		}
	}

	@Test
	public void galleryImageAndFilteredPhotoReturnToMyPageAndAreUploaded() throws Exception {
		// Thumbnails the gallery asks MediaStore for come back as this 32x32 bitmap.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		galleryImage();
		Activity home = myHome(), select = open(home, R.id.my_home_upload);
		advance(600);
		// The grid sits inside a PullToRefreshGridView, so the adapter view is its refreshable
		// view.
		GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) select.findViewById(R.id.file_gridview)).getRefreshableView();
		assertTrue(AppDriver.idleUntil(() -> grid.getCount() > 0));
		grid.performItemClick(null, 0, 0);
		back(home, select);
		// Picking returns to my home, which then starts an activity with upload=Y. The started
		// service does the upload, and count then sees one photo on the server.
		assertEquals("Y", shadowOf(home).getNextStartedActivity().getStringExtra("upload"));
		runService(UploadService.class);
		String list = "user/image.do?pageNum=0&pageSize=0&userId=" + UserData.getInstance().getUserId();
		assertTrue(AppDriver.idleUntil(() -> count(list) == 1));
		Activity camera = open(home, R.id.my_home_camera);
		// Away and back, as when another app comes in front, the camera still captures.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(camera);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(camera);
		((ViewGroup) camera.findViewById(R.id.cus_container)).getChildAt(2).performClick();
		// Child 2 of cus_container is tapped before capturing. sendTv returns the shot to my home,
		// which again starts an upload, bringing the count to 2.
		camera.findViewById(R.id.captureButton).performClick();
		AppDriver.idleFor(100);
		camera.findViewById(R.id.sendTv).performClick();
		back(home, camera);
		assertEquals("Y", shadowOf(home).getNextStartedActivity().getStringExtra("upload"));
		runService(UploadService.class);
		assertTrue(AppDriver.idleUntil(() -> count(list) == 2));
	}

	/**
	 * Wraps checked exceptions so server can be called inside an idleUntil lambda.
	 */
	static int count(String list) {
		try {
			return server(list).getJSONArray("data").length();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void videoUploadCanBeCancelledAndResumed() throws Exception {
		// 6 MiB (6,291,456 bytes), large enough to upload in more than one part, which the wait
		// below depends on.
		galleryVideo(6 * 1024 * 1024);
		Activity personal = open(myHome(), R.id.my_home_personal);
		uploadNewestVideo(personal);
		ServiceController<? extends Service> service = runService(UploadService.class);
		android.app.Dialog upload = ShadowDialog.getLatestDialog();
		// The first part is up and reported; the second waits for its signature (the app's main thread) when cancelled.
		assertTrue(AppDriver.idleUntil(() -> {
			// Reads the service's uploader and its current httpRequest by reflection. Part 2 in
			// flight means part 1 has finished.
			Object part = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "uploader"), "httpRequest");
			return part instanceof UploadPartRequest && ((UploadPartRequest) part).getPartNumber() == 2;
		}));
		assertEquals("83%", ((TextView) upload.findViewById(R.id.pross)).getText().toString());
		// Close and then confirm cancels the upload: the service is asked to stop, and destroying
		// it and idling lets the cancel toast show.
		upload.findViewById(R.id.close_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals(UploadService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您已取消上传操作", ShadowToast.getTextOfLatestToast());
		((ViewGroup) personal.findViewById(R.id.video_container)).getChildAt(0).performClick();
		// Tapping the video tile again offers to continue the cancelled upload. Confirming starts
		// the service again, and the server ends up with exactly one video.
		assertTrue(AppDriver.idleUntil(() -> dialogText().contains("继续上传")));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		runService(UploadService.class);
		ViewGroup videos = (ViewGroup) personal.findViewById(R.id.video_container);
		assertTrue(AppDriver.idleUntil(() -> videos.getChildCount() == 2 && !(videos.getChildAt(1) instanceof TextView)));
		assertEquals(1, server("user/video.do?pageNum=0&pageSize=0&userId=" + UserData.getInstance().getUserId()).getJSONArray("data").length());
	}
}
