/*
 * VIP-expiry notice, persisted and counted, carrying one content string in both parcel and JSON
 * after the base msgSign and extra fields.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:vipExpireMsg", flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class VipExpireMessage extends YMessageContent {

	/**
	 * Set during the super constructor by fromParcel or decodeJSON, so it has no initializer that
	 * would clear it afterwards.
	 */
	private String content;
	/**
	 * Assigned after the super constructor returns, which works because only encodeJSON, called
	 * later, uses it.
	 */
	private String TAG = "VipExpireMessage";

	public VipExpireMessage() {

	}

	public VipExpireMessage(Parcel in) {
		super(in);
	}

	public VipExpireMessage(byte[] data) {
		super(data);
	}
	@Override
	public void toParcel(Parcel out, int flags) {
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
			// The failure is only logged; encode still returns the JSON built so far, without
			// content.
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

	public static final Parcelable.Creator<VipExpireMessage> CREATOR = new Parcelable.Creator<VipExpireMessage>() {

		@Override
		public VipExpireMessage createFromParcel(Parcel source) {
			return new VipExpireMessage(source);
		}

		@Override
		public VipExpireMessage[] newArray(int size) {
			return new VipExpireMessage[size];
		}
	};

}
