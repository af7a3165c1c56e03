/*
 * Checks how NumUtil labels distances in m, km and w km, and how DateUtil.msgDate labels chat
 * messages against the previous message's time.
 */
package com.yd.paoba.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules behind the distance labels of the user lists and the chat's time labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

	@Test
	public void distanceIsShownInMetresKilometresAndTensOfThousandsOfKilometres() {
		assertEquals("850m", NumUtil.formatDistance(850));
		assertEquals("12km", NumUtil.formatDistance(12345));
		// 20000000 m is 20000 km, written as 2wkm.
		assertEquals("2wkm", NumUtil.formatDistance(20000000));
		// Beijing to Shanghai, about 1070 km.
		assertEquals("1068km", NumUtil.formatDistance(NumUtil.distance(116.40, 39.90, 121.47, 31.23)));
	}

	@Test
	public void chatMessagesWithinThreeMinutesOfTheLastGetNoLabel() {
		long now = System.currentTimeMillis();
		// A message one minute after the last gets no label. With a last time of 0, the label is
		// the full date of now.
		assertEquals("", DateUtil.msgDate(now - 60000, now));
		String label = DateUtil.msgDate(0, now);
		assertEquals(DateUtil.dateParse(now), label);
		long yesterday = now - 24L * 60 * 60 * 1000;
		// A message a day later is labelled 昨天 followed by a space.
		assertEquals("昨天 ", DateUtil.msgDate(0, yesterday).substring(0, 3));
	}
}
