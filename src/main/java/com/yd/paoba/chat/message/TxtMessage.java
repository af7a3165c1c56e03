/*
 * Plain text chat message, persisted and counted, whose only payload is the content string carried
 * in both parcel and JSON after the base msgSign and extra fields.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:TextMsg", flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class TxtMessage extends YMessageContent {

	/**
	 * Set by fromParcel or decodeJSON while the super constructor runs, which is why it has no
	 * initializer; one would reset it after decoding.
	 */
	private String content;
	private String TAG = "TextMessage";

	public TxtMessage() {

	}

	public TxtMessage(Parcel in) {
		super(in);
	}

	public TxtMessage(byte[] data) {
		super(data);
	}

	@Override
	public void toParcel(Parcel out, int flags) {
		// Written right after the base pair; fromParcel must read it back at the same position.
		ParcelUtils.writeToParcel(out, content);
	}

	@Override
	public void fromParcel(Parcel in) {
		setContent(ParcelUtils.readFromParcel(in));

	}

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("content", content);
		} catch (Exception ex) {
			// Logs and carries on, so a failed put leaves the content key out of the encoded JSON.
			L.e(TAG, "", ex);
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

	public static final Parcelable.Creator<TxtMessage> CREATOR = new Parcelable.Creator<TxtMessage>() {

		@Override
		public TxtMessage createFromParcel(Parcel source) {
			return new TxtMessage(source);
		}

		@Override
		public TxtMessage[] newArray(int size) {
			return new TxtMessage[size];
		}
	};

}
