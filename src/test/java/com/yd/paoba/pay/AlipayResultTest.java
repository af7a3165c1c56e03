/*
 * Checks how AlipayResult splits the pay SDK's result string into resultStatus, result and memo.
 * Each part is read from between its braces, whatever order the parts come in. Semicolons and
 * quotes inside a brace are kept, empty braces give an empty string, and a string without
 * resultStatus gives a null status.
 */
package com.yd.paoba.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay SDK's result string, from which PayUtil decides whether an order was paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlipayResultTest {

	@Test
	public void partsAreTakenApartWhateverTheirOrderAndContent() {
		AlipayResult r = new AlipayResult(
				"resultStatus={9000};result={partner=\"2088\"&out_trade_no=\"T1\";&success=\"true\"};memo={}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("partner=\"2088\"&out_trade_no=\"T1\";&success=\"true\"", r.getResult());
		assertEquals("", r.getMemo());

		r = new AlipayResult("memo={用户中途取消};result={};resultStatus={6001}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("用户中途取消", r.getMemo());
	}

	@Test
	public void aStringWithoutTheStatusGivesNoStatus() {
		assertNull(new AlipayResult("error").getResultStatus());
	}
}
