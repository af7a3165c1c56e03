/*
 * Defines a message type tagged RC:Left2MinuteMessageMsg that carries no fields, so an instance
 * conveys information only by its type.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * 剩下2分钟，会话即将过期 -自定义消息
 * 
 */
@MessageTag(value = "RC:Left2MinuteMessageMsg", flag = 1)
public class Left2MinuteMessage extends YMessageContent {

	private String TAG = "Left2MinuteMessage";

	public Left2MinuteMessage() {
	}

	public Left2MinuteMessage(byte[] data) {
		super(data);
	}

	public Left2MinuteMessage(Parcel in) {
		super(in);
	}

	/**
	 * Writes nothing, and fromParcel reads nothing. The two must stay in step if a field is added.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
	}

	@Override
	public void fromParcel(Parcel in) {
	}

	public static final Parcelable.Creator<Left2MinuteMessage> CREATOR = new Parcelable.Creator<Left2MinuteMessage>() {
		@Override
		public Left2MinuteMessage createFromParcel(Parcel source) {
			return new Left2MinuteMessage(source);
		}

		@Override
		public Left2MinuteMessage[] newArray(int size) {
			return new Left2MinuteMessage[size];
		}
	};

	/**
	 * Neither JSON method touches json, so no keys from this class appear in the encoded form.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
	}

	@Override
	public void decodeJSON(JSONObject json) {
	}

}
