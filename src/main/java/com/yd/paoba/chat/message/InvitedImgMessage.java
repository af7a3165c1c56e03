/*
 * Carries a single content string as message content tagged RC:UploadMsg. It is copied through a
 * Parcel by toParcel and fromParcel, and through a JSONObject under the key content.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:UploadMsg", flag = 3)
public class InvitedImgMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "InvitedImgMessage";

	private String content;

	public InvitedImgMessage() {
	}

	public InvitedImgMessage(byte[] data) {
		super(data);
	}

	public InvitedImgMessage(Parcel in) {
		super(in);
	}

	/**
	 * With one field the parcel order is trivial, but any added field must be written and read at
	 * the same position.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
	}

	@Override
	public void fromParcel(Parcel in) {
		setContent(ParcelUtils.readFromParcel(in));
	}

	public static final Parcelable.Creator<InvitedImgMessage> CREATOR = new Parcelable.Creator<InvitedImgMessage>() {
		@Override
		public InvitedImgMessage createFromParcel(Parcel source) {
			return new InvitedImgMessage(source);
		}

		@Override
		public InvitedImgMessage[] newArray(int size) {
			return new InvitedImgMessage[size];
		}
	};

	/**
	 * An exception from put is logged through L.e with TAG rather than thrown, so it does not
	 * reach the caller.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("content", content);
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setContent(JSONUtil.getString(json, "content"));
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
