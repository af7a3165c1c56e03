/*
 * Defines a message type tagged RC:ParticFeedMsg that carries no fields of its own.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ParticFeedMsg", flag = 0)
public class ParticFeedMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "ParticFeedMessage";

	public ParticFeedMessage() {
	}

	public ParticFeedMessage(byte[] data) {
		super(data);
	}

	public ParticFeedMessage(Parcel in) {
		super(in);
	}

	/**
	 * Parcel writing and reading are both empty, which keeps them consistent. A new field needs a
	 * write here and a read in fromParcel.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
	}

	@Override
	public void fromParcel(Parcel in) {
	}

	public static final Parcelable.Creator<ParticFeedMessage> CREATOR = new Parcelable.Creator<ParticFeedMessage>() {
		@Override
		public ParticFeedMessage createFromParcel(Parcel source) {
			return new ParticFeedMessage(source);
		}

		@Override
		public ParticFeedMessage[] newArray(int size) {
			return new ParticFeedMessage[size];
		}
	};

	/**
	 * encodeJSON and decodeJSON leave the JSONObject untouched, so nothing from this class is
	 * encoded or restored.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
	}

	@Override
	public void decodeJSON(JSONObject json) {
	}

}
