package com.yd.paoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yd.paoba.chat.ChatClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The start: from the launcher through the male quick login to the main screen, with the chat connected. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@After
	public void settle() {
		AppDriver.settle();
	}

	@Test
	public void quickLoginAsManOpensTheMainScreenWithTheChatConnected() throws Exception {
		Activity main = AppDriver.loginAsMan();
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(AppDriver.idleUntil(() -> ChatClient.getInstance().isConnected()));
	}
}
