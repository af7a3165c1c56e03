/*
 * Voice chat message with a duration, a remote address filled after upload, a file name relative
 * to the record directory, and an extra string. It overrides the extra accessors, so the base
 * class's extra field stays null and its slot is written empty. The real value travels last, in
 * toParcel and encodeJSON. It is also Serializable, with a fixed version id.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;

import io.rong.imlib.MessageTag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:VoiceMsg", flag = MessageTag.ISPERSISTED
| MessageTag.ISCOUNTED, messageHandler = VoiceMessageHandler.class)
public class VoiceMessage extends YMessageContent  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int duration; // 时长
	private String remoteUri; // 远程url
	/**
	 * VoiceMessageHandler reads this as a name appended to VideoPlay.RECORD_DIR, not as a full
	 * Uri.
	 */
	private String localUri; // 本地uri
	/**
	 * Shadows the base extra; it is set during the super constructor through the overridden
	 * setter, so it must have no initializer.
	 */
	private String extra;//额外参数

	public VoiceMessage() {

	}

	public VoiceMessage(Parcel in) {
		super(in);
	}

	public VoiceMessage(byte[] data) {
		super(data);
	}

	
	@Override
	public void toParcel(Parcel out, int flags) {
		// Boxed to Integer to pair with readIntFromParcel in fromParcel, which reads this first
		// slot.
		ParcelUtils.writeToParcel(out, Integer.valueOf(duration));
		ParcelUtils.writeToParcel(out, remoteUri);
		ParcelUtils.writeToParcel(out,localUri);
		ParcelUtils.writeToParcel(out, extra);
	}

	@Override
	public void fromParcel(Parcel in) {
		setDuration(ParcelUtils.readIntFromParcel(in));
		setRemoteUri(ParcelUtils.readFromParcel(in));
		setLocalUri(ParcelUtils.readFromParcel(in));
		setExtra(ParcelUtils.readFromParcel(in));
	}

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("duration", duration);
			json.put("remoteUri", remoteUri);
			json.put("localUri",localUri);
			json.put("extra",extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setDuration(JSONUtil.getInt(json, "duration"));
		setRemoteUri(JSONUtil.getString(json, "remoteUri"));
		setLocalUri(JSONUtil.getString(json, "localUri"));
		setExtra(JSONUtil.getString(json, "extra"));
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(String remoteUri) {
		this.remoteUri = remoteUri;
	}

	public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {

		@Override
		public VoiceMessage createFromParcel(Parcel source) {
			return new VoiceMessage(source);
		}

		@Override
		public VoiceMessage[] newArray(int size) {
			return new VoiceMessage[size];
		}
	};

	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}
}
