package com.yd.paoba.eventbus.domain;

/**
 * A paid conversation with targetId started ("start"), ended ("end") or was unlocked ("unlock"); endTime is when
 * it runs out, in ms.
 */
public class ConversationStateEvent {
	private String type;
	private long endTime;
	private String targetId;

	public ConversationStateEvent(String type, long endTime, String targetId) {
		this.type = type;
		this.endTime = endTime;
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getType() {
		return type;
	}

	public long getEndTime() {
		return endTime;
	}
}
