/*
 * Checks small utility rules under Robolectric with a plain Application. AES must round-trip a
 * request body, MD5 gives lower-case hex, phones and emails are accepted only when well formed,
 * countdowns are formatted from milliseconds, and SharedPf keeps a one-time cards flag and per-ad
 * click marks.
 */
package com.yd.paoba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Request-body encryption, message signs, the checks of bound accounts, countdowns and saved marks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataUtilRulesTest {

	@Test
	public void encryptedBodiesComeBackWhole() {
		String body = "{\"userId\":\"12\",\"price\":30,\"name\":\"充值\"}";
		String sent = AES.encrypt(body);
		assertNotEquals(body, sent);
		// The encrypted text stays within the Base64 alphabet, so it can travel as text in a
		// request body.
		assertTrue(sent.matches("[A-Za-z0-9+/=]+"));
		assertEquals(body, AES.decrypt(sent));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// The expected values are the MD5 digests of abc and of the empty string.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	@Test
	public void onlyWellFormedPhonesAndEmailsCanBeBound() {
		assertTrue(CheckIsPhoneEmaiUtil.isPhone("13912345678"));
		assertFalse(CheckIsPhoneEmaiUtil.isPhone("1391234567"));
		assertFalse(CheckIsPhoneEmaiUtil.isPhone("23912345678"));
		assertTrue(CheckIsPhoneEmaiUtil.isEmail("a.b-c@mail.example.com"));
		assertFalse(CheckIsPhoneEmaiUtil.isEmail("a@b"));
		assertFalse(CheckIsPhoneEmaiUtil.isEmail("ab.example.com"));
	}

	@Test
	public void countdownsShowMinutesAndSeconds() {
		// 299500 ms is 4 min 59.5 s and shows as 04:59, so part seconds are dropped. From an hour
		// up an hour field is added, and a negative time shows 00:00.
		assertEquals("04:59", TotalTimeUtil.getTime(299500));
		assertEquals("1:00:05", TotalTimeUtil.getTime(3605000));
		assertEquals("00:00", TotalTimeUtil.getTime(-10));
	}

	@Test
	public void cardsShowForTheFirstTimeOnceAndAnAdClickCountsForToday() {
		SharedPf pf = SharedPf.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(pf.isFirstTimeSHowCards());
		assertTrue(pf.firstTimeShowCards());
		// firstTimeShowCards returns true only on its first call; after that the check is false
		// too.
		assertFalse(pf.firstTimeShowCards());
		assertFalse(pf.isFirstTimeSHowCards());
		assertFalse(pf.adIsClick("7"));
		pf.setAdDate("7");
		assertTrue(pf.adIsClick("7"));
		// setAdDate marks only the given ad id as clicked today.
		assertFalse(pf.adIsClick("8"));
	}
}
