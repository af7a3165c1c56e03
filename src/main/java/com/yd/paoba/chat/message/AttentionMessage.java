/*
 * Holds a text and a user id as message content tagged RC:AttentionMsg, and rebuilds them either
 * from an Android Parcel through toParcel and fromParcel or from a JSONObject through the keys
 * message and userId.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知消息
 * 
 */
@MessageTag(value = "RC:AttentionMsg", flag = 0)
public class AttentionMessage extends YMessageContent {

	private String message;// 消息内容
	private String userId;

	public AttentionMessage() {
	}

	public AttentionMessage(byte[] data) {
		super(data);
	}

	public AttentionMessage(Parcel in) {
		super(in);
	}

	/**
	 * Parcel reads are positional, so fromParcel must read message and then userId in this same
	 * order. A new field has to be appended at the same spot in both methods.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, message);
		ParcelUtils.writeToParcel(dest, userId);
	}

	@Override
	public void fromParcel(Parcel in) {
		setMessage(ParcelUtils.readFromParcel(in));
		setUserId(ParcelUtils.readFromParcel(in));
	}

	public static final Parcelable.Creator<AttentionMessage> CREATOR = new Parcelable.Creator<AttentionMessage>() {
		@Override
		public AttentionMessage createFromParcel(Parcel source) {
			return new AttentionMessage(source);
		}

		@Override
		public AttentionMessage[] newArray(int size) {
			return new AttentionMessage[size];
		}
	};

	/**
	 * A JSONException from put is only printed, so the caller still gets the object with the keys
	 * that were added before it.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("message", message);
			json.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setMessage(JSONUtil.getString(json, "message"));
		setUserId(JSONUtil.getString(json, "userId"));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
