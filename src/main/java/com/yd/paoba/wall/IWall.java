/*
 * Abstracts an offer wall: open its screen, spend points and query the balance, with outcomes
 * returned through two listener interfaces that carry an error message.
 */
package com.yd.paoba.wall;

import android.content.Context;

public interface IWall {
	public void openOfferWall(final Context ctx);

	public void consumePoint(int points, final ConsumeResponseListener listener);

	public void checkPoints(final PointResponseListener listener);

	public static interface ConsumeResponseListener {
		public void onConsumeResponse(boolean ifsuccess, String errMsg);
	}

	public static interface PointResponseListener {
		public void onPointResponse(int currentPoints, String errMsg);
	}
}
