package com.yd.paoba;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Starts the app from its launcher with the stand-in server, prints the screen's activity and texts and writes
 * target/start-screen.png. Run by the README's start command (not part of the test suite):
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@BeforeClass
	public static void startServer() {
		StubServer.start();
		ShadowLog.stream = System.out;
	}

	@Test
	public void start() throws Exception {
		Activity activity = AppDriver.launch();
		AppDriver.idleFor(3000);
		System.out.println("Main-process set-up ran: " + (VideoApplication.getApplication() != null));
		System.out.println("Showing: " + activity.getClass().getName());
		System.out.println("Texts: " + AppDriver.texts(activity));
		AppDriver.screenshot(activity, "target/start-screen.png");
		System.out.println("Screenshot: target/start-screen.png");
	}
}
