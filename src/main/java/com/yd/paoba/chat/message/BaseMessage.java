package com.yd.paoba.chat.message;

import io.rong.imlib.model.Message;

/**
 * A row of the chat list: the IM message and the upload percent of its file (0 while waiting,
 * -1 when the upload is over).
 */
public class BaseMessage {
	private Message message;
	private int progress;

	public BaseMessage() {
	}

	public BaseMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
