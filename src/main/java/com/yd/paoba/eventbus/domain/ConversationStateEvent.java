package com.yd.paoba.eventbus.domain;

/**
 * A paid conversation started ("start"), ended ("end") or was unlocked ("unlock"); endTime is when
 * it runs out, in ms.
 */
public class ConversationStateEvent {
	private String type;
	private long endTime;

	public ConversationStateEvent(String type, long endTime) {
		this.type = type;
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public long getEndTime() {
		return endTime;
	}
}
