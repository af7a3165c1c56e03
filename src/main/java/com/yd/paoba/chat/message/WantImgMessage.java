/*
 * Message tagged RC:UploadImgMsg with flag NONE, so it is neither persisted nor counted. It
 * carries a text, a user id and a long dt. After the base msgSign and extra, these three fields
 * travel in the order message, userId, dt in the parcel, and under matching keys in JSON.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:UploadImgMsg", flag = MessageTag.NONE)
public class WantImgMessage extends YMessageContent {

	/**
	 * Like the other two fields, this is filled during the super constructor, so none of them may
	 * have initializers.
	 */
	private String message;
	private String userId;
	private long dt;

	public WantImgMessage() {

	}

	public WantImgMessage(Parcel in) {
		super(in);

	}

	public WantImgMessage(byte[] data) {
		super(data);

	}

	@Override
	public void toParcel(Parcel out, int flags) {
		ParcelUtils.writeToParcel(out, message);
		ParcelUtils.writeToParcel(out, userId);
		// dt goes last and is read back with readLongFromParcel, so the write and read orders must
		// stay identical.
		ParcelUtils.writeToParcel(out, dt);
	}

	@Override
	public void fromParcel(Parcel in) {
		setMessage(ParcelUtils.readFromParcel(in));
		setUserId(ParcelUtils.readFromParcel(in));
		setDt(ParcelUtils.readLongFromParcel(in));
	}

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("message", message);
			json.put("userId", userId);
			json.put("dt", dt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setMessage(JSONUtil.getString(json, "message"));
		setUserId(JSONUtil.getString(json, "userId"));
		// Read as a long to match the numeric value encodeJSON puts under dt.
		setDt(JSONUtil.getLong(json, "dt"));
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

	public long getDt() {
		return dt;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public static final Parcelable.Creator<WantImgMessage> CREATOR = new Parcelable.Creator<WantImgMessage>() {
		@Override
		public WantImgMessage createFromParcel(Parcel source) {
			return new WantImgMessage(source);
		}

		@Override
		public WantImgMessage[] newArray(int size) {
			return new WantImgMessage[size];
		}

	};
}
