/*
 * Default handler for the app's message types: decoding and uploading do nothing, and
 * beforeEncodeMessage returns false. Subclasses override what they need.
 */
package com.yd.paoba.chat.message;

import android.content.Context;

import com.yd.paoba.chat.ChatClient;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class YMessageHandler<T extends MessageContent> extends
		MessageContent.MessageHandler<T> {

	public YMessageHandler(Context context) {
		super(context);
	}

	@Override
	public void afterDecodeMessage(Message message, T content) {

	}

	@Override
	public boolean beforeEncodeMessage(Message message, T content) {
		return false;
	}

	/**
	 * Declared here rather than inherited; VideoMessageHandler and VoiceMessageHandler override
	 * it.
	 */
	public void uploadFile(Message message, ChatClient.FileMessageUploadListener listener) {

	}
}
