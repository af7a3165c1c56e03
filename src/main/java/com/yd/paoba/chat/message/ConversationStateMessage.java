/*
 * Carries a conversation state update tagged RC:ConversationStateMsg with a content string, a
 * remark and an endTime number. The three fields round-trip through a Parcel in the order content,
 * remark, endTime, and through a JSONObject under keys with the same names. The TYPE_ constants
 * hold the strings end, unlock and gift, and none of the serialization code here compares a field
 * against them.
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
 * 对话状态消息
 * 
 */
@MessageTag(value = "RC:ConversationStateMsg", flag = 1)
public class ConversationStateMessage extends YMessageContent {

	@SuppressWarnings("unused")
	private String TAG = "ConversationStateMessage";

	public static final String TYPE_END = "end";// 对话结束
	public static final String TYPE_UNLOCK = "unlock";// 解锁
	public static final String TYPE_GIFT = "gift";// 赠送礼物

	private String content;
	private String remark;
	private long endTime;

	public ConversationStateMessage() {
	}

	public ConversationStateMessage(byte[] data) {
		super(data);
	}

	public ConversationStateMessage(Parcel in) {
		super(in);
	}

	/**
	 * endTime is written with the long overload and read back with readLongFromParcel. Its type
	 * and its third position must therefore stay the same on both sides.
	 */
	@Override
	public void toParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, remark);
		ParcelUtils.writeToParcel(dest, endTime);
	}

	@Override
	public void fromParcel(Parcel in) {
		setContent(ParcelUtils.readFromParcel(in));
		setRemark(ParcelUtils.readFromParcel(in));
		setEndTime(ParcelUtils.readLongFromParcel(in));
	}

	public static final Parcelable.Creator<ConversationStateMessage> CREATOR = new Parcelable.Creator<ConversationStateMessage>() {
		@Override
		public ConversationStateMessage createFromParcel(Parcel source) {
			return new ConversationStateMessage(source);
		}

		@Override
		public ConversationStateMessage[] newArray(int size) {
			return new ConversationStateMessage[size];
		}
	};

	/**
	 * endTime is stored as a JSON number and decodeJSON reads it back with JSONUtil.getLong. A
	 * JSONException on put is printed and swallowed.
	 */
	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("content", content);
			json.put("remark", remark);
			json.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setContent(JSONUtil.getString(json, "content"));
		setRemark(JSONUtil.getString(json, "remark"));
		setEndTime(JSONUtil.getLong(json, "endTime"));
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
