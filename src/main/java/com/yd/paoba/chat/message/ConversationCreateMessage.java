/*
 * Defines a message type tagged RC:ConversationCreateMsg that carries no fields of its own.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * 会话创建 -自定义消息
 * 
 */
@MessageTag(value = "RC:ConversationCreateMsg", flag = 1)
public class ConversationCreateMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "ConversationCreateMessage";

	public ConversationCreateMessage() {
	}

	public ConversationCreateMessage(byte[] data) {
		super(data);
	}

	public ConversationCreateMessage(Parcel in) {
		super(in);
	}

	/**
	 * Nothing is written here, so fromParcel must read nothing either. Any field added later needs
	 * matching writes and reads in both methods.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
	}

	@Override
	public void fromParcel(Parcel in) {
	}

	public static final Parcelable.Creator<ConversationCreateMessage> CREATOR = new Parcelable.Creator<ConversationCreateMessage>() {
		@Override
		public ConversationCreateMessage createFromParcel(Parcel source) {
			return new ConversationCreateMessage(source);
		}

		@Override
		public ConversationCreateMessage[] newArray(int size) {
			return new ConversationCreateMessage[size];
		}
	};

	/**
	 * No keys are added, so the encoded form holds nothing from this class, and decodeJSON
	 * likewise reads nothing.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
	}

	@Override
	public void decodeJSON(JSONObject json) {
	}

}
