/*
 * View callbacks for loading, error and completion, plus receiving a RecivieGift object.
 */
package com.yd.paoba.iactivity;

import com.yd.paoba.dom.RecivieGift;

public interface IReceiveGiftActivity {
	public void showdataError();
	public void showLoading();
	public void completeData();
	public void getRecivieGift(RecivieGift gift);
}
