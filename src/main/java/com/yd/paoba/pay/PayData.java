/*
 * Plain data holder that carries a prepay id, a trade number and an android.os.Message together;
 * each field starts null and the setters accept anything.
 */
package com.yd.paoba.pay;

import android.os.Message;

/**
 * 支付数据：Prepayid、Tradeno 及关联的 Message
 */
public class PayData {
	
	private String prepayid;
	private String tradeno;
	private Message message;

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

}
