/*
 * Carries a text, a user id and a dt number as message content tagged RC:OgleMsg. The fields
 * round-trip through a Parcel and through a JSONObject under the keys message, userId and dt.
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
 * 偷瞄我
 * 
 */
@MessageTag(value = "RC:OgleMsg", flag = 0)
public class OgleMessage extends YMessageContent {

	private String message;// 消息内容
	/**
	 * dt is not interpreted anywhere here; it is only copied as a long through both serialization
	 * paths.
	 */
	private long dt;
	private String userId;

	public OgleMessage() {
	}

	public OgleMessage(byte[] data) {
		super(data);
	}

	public OgleMessage(Parcel in) {
		super(in);
	}

	/**
	 * The parcel order is message, userId, dt, which differs from the field declaration order.
	 * fromParcel follows the write order, and that is the order that must match.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, message);
		ParcelUtils.writeToParcel(dest, userId);
		ParcelUtils.writeToParcel(dest, dt);
	}

	@Override
	public void fromParcel(Parcel in) {
		setMessage(ParcelUtils.readFromParcel(in));
		setUserId(ParcelUtils.readFromParcel(in));
		setDt(ParcelUtils.readLongFromParcel(in));
	}

	public static final Parcelable.Creator<OgleMessage> CREATOR = new Parcelable.Creator<OgleMessage>() {
		@Override
		public OgleMessage createFromParcel(Parcel source) {
			return new OgleMessage(source);
		}

		@Override
		public OgleMessage[] newArray(int size) {
			return new OgleMessage[size];
		}
	};

	/**
	 * dt goes in as a JSON number and is read back by JSONUtil.getLong. A JSONException is printed
	 * and swallowed.
	 */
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

}
