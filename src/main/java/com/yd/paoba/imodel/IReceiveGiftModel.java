/*
 * Model contract with one method, getInfo, answering a params string through a Callback.
 */
package com.yd.paoba.imodel;

import com.yd.paoba.base.Callback;

public interface IReceiveGiftModel {
	public void getInfo(String params,Callback back);
}
