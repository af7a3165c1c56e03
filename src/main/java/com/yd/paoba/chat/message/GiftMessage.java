/*
 * Describes a gift passed between two users, tagged RC:GiftMsg: a text, an image URI, sender and
 * receiver ids, and a count. All five fields round-trip through a Parcel and through a JSONObject
 * whose keys match the field names. number is kept as an int on both paths.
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
 * 礼物消息
 * 
 */
@MessageTag(value = "RC:GiftMsg", flag = 1)
public class GiftMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "GiftMessage";

	private String message;// 消息内容
	private String imageUri;
	private String fromUserId;
	private String toUserId;
	private int number;// 数量

	public GiftMessage() {
	}

	public GiftMessage(byte[] data) {
		super(data);
	}

	public GiftMessage(Parcel in) {
		super(in);
	}

	/**
	 * The write order message, imageUri, fromUserId, toUserId, number is the read order in
	 * fromParcel. Swapping the two id writes would silently swap sender and receiver, because both
	 * are strings and nothing checks them.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, message);
		ParcelUtils.writeToParcel(dest, imageUri);
		ParcelUtils.writeToParcel(dest, fromUserId);
		ParcelUtils.writeToParcel(dest, toUserId);
		ParcelUtils.writeToParcel(dest, number);
	}

	@Override
	public void fromParcel(Parcel in) {
		setMessage(ParcelUtils.readFromParcel(in));
		setImageUri(ParcelUtils.readFromParcel(in));
		setFromUserId(ParcelUtils.readFromParcel(in));
		setToUserId(ParcelUtils.readFromParcel(in));
		// number is the only int here, so it is read with readIntFromParcel to match the int
		// overload used when writing.
		setNumber(ParcelUtils.readIntFromParcel(in));
	}

	public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {
		@Override
		public GiftMessage createFromParcel(Parcel source) {
			return new GiftMessage(source);
		}

		@Override
		public GiftMessage[] newArray(int size) {
			return new GiftMessage[size];
		}
	};

	/**
	 * The keys mirror the field names exactly, and decodeJSON relies on that. A JSONException is
	 * printed, and the keys put before it remain in json.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("message", message);
			json.put("imageUri", imageUri);
			json.put("fromUserId", fromUserId);
			json.put("toUserId", toUserId);
			json.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setMessage(JSONUtil.getString(json, "message"));
		setImageUri(JSONUtil.getString(json, "imageUri"));
		setFromUserId(JSONUtil.getString(json, "fromUserId"));
		setToUserId(JSONUtil.getString(json, "toUserId"));
		// number comes back through JSONUtil.getInt, which matches the int that encodeJSON put.
		setNumber(JSONUtil.getInt(json, "number"));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
