package com.yd.paoba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zennolia.paoba.R;

import com.android.volley.RequestQueue;
import com.yd.paoba.util.volley.VolleyUtils;

import stubserver.StubServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the platform would under Robolectric: launches the manifest's launcher activity, lets the
 * main looper run while the app's background work answers, and follows the activities that a screen starts.
 */
public class AppDriver {

	/** Runs the main looper until the condition holds (or 30 s pass); returns whether it held. */
	public static boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/**
	 * After a test: lets the main looper run until the app's requests in flight have their answers, so that no
	 * worker of the app waits on an answer posted to a looper that the next test no longer runs.
	 */
	public static void settle() {
		idleUntil(() -> {
			try {
				Field queue = VolleyUtils.class.getDeclaredField("mQueue");
				queue.setAccessible(true);
				Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
				current.setAccessible(true);
				Set<?> requests = (Set<?>) current.get(queue.get(null));
				synchronized (requests) {
					return requests.isEmpty();
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Lets the main looper run for the given time. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Launches the activity that the manifest's MAIN/LAUNCHER intent names. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * From the launcher, the quick login as a man: "find girls", the gender confirmed, user/loginPb_v1.do;
	 * returns the screen that the login opens (MainActivity).
	 */
	public static Activity loginAsMan() throws ClassNotFoundException {
		return loginAsMan(launch());
	}

	/** The same quick login on a start screen that is already open. */
	public static Activity loginAsMan(Activity start) throws ClassNotFoundException {
		idleUntil(() -> start.findViewById(R.id.start_find_boy_girl_ll).getVisibility() == View.VISIBLE);
		start.findViewById(R.id.find_girl_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gender_dialog_confirm).performClick();
		return follow(start);
	}

	/** Waits for the activity to start another one, and starts it. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0] == null ? null : start(next[0]);
	}

	/** The texts shown on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Writes a PNG of the activity's screen (needs Robolectric's native graphics mode). */
	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Has the stand-in server's route (a path prefix, or "host:" and a host) count asked down and then hold each
	 * answer until release is counted down; returns the route's own handler, which route puts back.
	 */
	public static StubServer.Handler hold(String route, CountDownLatch asked, CountDownLatch release) throws Exception {
		Field f = StubServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		StubServer.Handler own = ((Map<String, StubServer.Handler>) f.get(server())).get(route);
		route(route, r -> {
			asked.countDown();
			release.await();
			return own.handle(r);
		});
		return own;
	}

	public static void route(String route, StubServer.Handler handler) throws Exception {
		server().route(route, handler);
	}

	private static StubServer server() throws Exception {
		Field f = StubServer.class.getDeclaredField("instance");
		f.setAccessible(true);
		return (StubServer) f.get(null);
	}
}
