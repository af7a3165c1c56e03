/*
 * Plain bean with getters and setters and no checks; the Date reference is stored and returned as
 * given, so null or a past time is kept as is.
 */
package com.yd.paoba.chat;

import java.util.Date;

/**
 * A paid conversation from one user to another, open until deadTime.
 */
public class BuyConversation {
	private String fromUserId;
	private String toUserId;
	private Date deadTime;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public Date getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(Date deadTime) {
		this.deadTime = deadTime;
	}
}
