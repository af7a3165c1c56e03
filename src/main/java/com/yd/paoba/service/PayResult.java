/*
 * Callback reporting whether payment for an order succeeded or failed.
 */
package com.yd.paoba.service;

public interface PayResult {
	void onSuccess(String orderNo, String payType);

	void onFailure(String orderNo);
}
