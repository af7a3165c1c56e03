package com.yd.paoba.dom;

/**
 * An order made by the app server: its trade number and the pay string handed to the pay SDK.
 */
public class PayOrderInfo {
	private String outTradeNo;
	private String payInfo;

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}
