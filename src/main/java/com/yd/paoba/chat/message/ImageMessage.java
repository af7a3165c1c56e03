/*
 * Carries an image in a chat message tagged RC:ImageMsg, with ImageMessageHandler attached as its
 * handler. Before encoding, that handler fills content with a Base64 thumbnail. After it uploads
 * the file at localUri, it sets imageUri to the returned URL. All three fields round-trip through
 * a Parcel and a JSONObject; for JSON, localUri is turned into a string and parsed back with
 * Uri.parse.
 */
package com.yd.paoba.chat.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * 图片消息
 * 
 */
@MessageTag(value = "RC:ImageMsg", flag = 3, messageHandler = ImageMessageHandler.class)
public class ImageMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "ImageMessage";

	private String content;
	private String imageUri;
	private Uri localUri;

	public ImageMessage() {
	}

	public ImageMessage(byte[] data) {
		super(data);
	}

	public ImageMessage(Parcel in) {
		super(in);
	}

	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, imageUri);
		ParcelUtils.writeToParcel(dest, localUri);
	}

	@Override
	public void fromParcel(Parcel in) {
		setContent(ParcelUtils.readFromParcel(in));
		setImageUri(ParcelUtils.readFromParcel(in));
		// localUri is a Uri rather than a string, so it is read with the overload that takes
		// Uri.class.
		setLocalUri(ParcelUtils.readFromParcel(in, Uri.class));
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel source) {
			return new ImageMessage(source);
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("content", content);
			json.put("imageUri", imageUri);
			// If localUri is null, toString throws and the catch logs it. content and imageUri are
			// then already in json, but there is no localUri key.
			json.put("localUri", localUri.toString());
		} catch (Exception e) {
			L.e(TAG, "", e);
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setContent(JSONUtil.getString(json, "content"));
		setImageUri(JSONUtil.getString(json, "imageUri"));
		setLocalUri(Uri.parse(JSONUtil.getString(json, "localUri")));
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

}
