/*
 * Carries a gift notice tagged RC:giftPriMsg with an image URI, a gift count and a gift name. The
 * count lives in giftNum but is exposed through getNum and setNum, and it is stored under the key
 * giftNum in JSON. Parcel order is imageUri, giftNum, giftName, and fromParcel reads in that same
 * order.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:giftPriMsg", flag = 3)
public class GiftPrivateMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "GiftPrivateMessage";

	private String imageUri;
	private int giftNum;
	private String giftName;

	public GiftPrivateMessage() {
	}

	public GiftPrivateMessage(byte[] data) {
		super(data);
	}

	public GiftPrivateMessage(Parcel in) {
		super(in);
	}

	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, imageUri);
		ParcelUtils.writeToParcel(dest, giftNum);
		ParcelUtils.writeToParcel(dest, giftName);
	}

	/**
	 * The int sits between the two strings, so it must be read second with readIntFromParcel.
	 * Reading both strings first would misalign giftName.
	 */
	@Override
	public void fromParcel(Parcel in) {
		setImageUri(ParcelUtils.readFromParcel(in));
		setNum(ParcelUtils.readIntFromParcel(in));
		setGiftName(ParcelUtils.readFromParcel(in));
	}

	public static final Parcelable.Creator<GiftPrivateMessage> CREATOR = new Parcelable.Creator<GiftPrivateMessage>() {
		@Override
		public GiftPrivateMessage createFromParcel(Parcel source) {
			return new GiftPrivateMessage(source);
		}

		@Override
		public GiftPrivateMessage[] newArray(int size) {
			return new GiftPrivateMessage[size];
		}
	};

	/**
	 * Any exception from the puts is logged through L.e with this class's TAG instead of being
	 * thrown. The keys put before it stay in json.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("imageUri", imageUri);
			json.put("giftNum", giftNum);
			json.put("giftName", giftName);
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setImageUri(JSONUtil.getString(json, "imageUri"));
		setNum(JSONUtil.getInt(json, "giftNum"));
		setGiftName(JSONUtil.getString(json, "giftName"));
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public int getNum() {
		return giftNum;
	}

	public void setNum(int num) {
		this.giftNum = num;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

}
