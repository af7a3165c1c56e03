/*
 * Carries a single message-sign string as a read-status signal, flagged neither persisted nor
 * counted. It overrides the msgSign accessors of YMessageContent, so the base class's own msgSign
 * field stays null. The base parcel write and JSON encode therefore emit an empty first slot, and
 * toParcel and encodeJSON then add the real value.
 */
package com.yd.paoba.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ReadStatusMsg", flag = MessageTag.NONE)
public class ReadStatusMessage extends YMessageContent {
	
	/**
	 * Filled during the super constructor through the overridden setter, first from the base slot
	 * and then from fromParcel, so it must keep no initializer or the value would be wiped once
	 * the super constructor returns.
	 */
	private String msgSign; //消息id
  
    public ReadStatusMessage() { 
    }
  
    public ReadStatusMessage(Parcel in) {
    	super(in);
    }
  
    public ReadStatusMessage(byte[] data) {
    	super(data);
    }
    
    @Override
	public void toParcel(Parcel out, int flags) {
		ParcelUtils.writeToParcel(out, msgSign);
	}

	@Override
	public void fromParcel(Parcel in) {
		setMsgSign(ParcelUtils.readFromParcel(in));

	}

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("msgSign", msgSign);
		} catch (JSONException ex) {
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setMsgSign(JSONUtil.getString(json, "msgSign"));
	}

	@Override
	public String getMsgSign() {
		return msgSign;
	}

	@Override
	public void setMsgSign(String msgSign) {
		this.msgSign = msgSign;
	}

    public static final Parcelable.Creator<ReadStatusMessage> CREATOR = new Parcelable.Creator<ReadStatusMessage>() {
  
        @Override
        public ReadStatusMessage createFromParcel(Parcel source) {
            return new ReadStatusMessage(source);
        }
  
        @Override
        public ReadStatusMessage[] newArray(int size) {
            return new ReadStatusMessage[size];
        }
    };

}
