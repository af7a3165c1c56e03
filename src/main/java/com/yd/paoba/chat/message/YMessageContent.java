/*
 * Base for the app's chat message contents, fixing the shared wire layout: msgSign and extra
 * first, then each subclass's own fields. writeToParcel and encode write the shared pair, then
 * delegate to toParcel and encodeJSON. The Parcel and byte[] constructors read the pair, then
 * delegate to fromParcel and decodeJSON.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

public abstract class YMessageContent extends MessageContent {
	private String msgSign;
	private String extra;

	public YMessageContent() {

	}

	public YMessageContent(Parcel in) {
		setMsgSign(ParcelUtils.readFromParcel(in));
		setExtra(ParcelUtils.readFromParcel(in));
		// Called before the subclass is constructed, so subclass field initializers run afterwards
		// and would overwrite what this sets.
		fromParcel(in);
	}

	public YMessageContent(byte[] data) {
		try {
			String jsonStr = new String(data, "UTF-8");
			JSONObject json = JSONUtil.toJSONObject(jsonStr);
			setMsgSign(JSONUtil.getString(json, "msgSign"));
			setExtra(JSONUtil.getString(json, "extra"));
			// Any exception in this block is logged and swallowed, leaving later fields unset.
			decodeJSON(json);
		} catch (Exception ex) {
			L.e("BaseMessageContent", "decode error", ex);
		}
	}

	public abstract void toParcel(Parcel out, int flags);

	public abstract void encodeJSON(JSONObject json);

	public abstract void fromParcel(Parcel in);

	public abstract void decodeJSON(JSONObject json);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeToParcel(out, msgSign);
		ParcelUtils.writeToParcel(out, extra);
		toParcel(out, flags);
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("msgSign", msgSign);
			json.put("extra", extra);
			encodeJSON(json);
			byte[] jsonData = json.toString().getBytes("UTF-8");
			return jsonData;
		} catch (Exception ex) {
			L.e("BaseMessageContent", "encode error", ex);
		}
		// Reached only after an exception, so callers get an empty array rather than null.
		return new byte[0];
	}

	public String getMsgSign() {
		return msgSign;
	}

	public void setMsgSign(String msgSign) {
		this.msgSign = msgSign;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
