/*
 * Video chat message holding a base64 thumbnail in content, the uploaded video's remote address,
 * and the local Uri and path of the file being sent. VideoMessageHandler fills content from
 * localPath before encoding and sets videoUri after the upload succeeds. Parcel and JSON carry the
 * same four fields after the base pair.
 */
package com.yd.paoba.chat.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;
import com.yd.paoba.util.JSONUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:VideoMsg", flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED, messageHandler = VideoMessageHandler.class)
public class VideoMessage extends YMessageContent {

	/**
	 * Holds the base64 thumbnail when VideoMessageHandler.beforeEncodeMessage manages to build
	 * one.
	 */
	private String content;
	/**
	 * Local file Uri; VideoMessageHandler.uploadFile takes its path to find the file to send.
	 */
	private Uri    localUri;
	private String localPath;
	private String TAG = "VideoMessage";
    private String videoUri;        //远程视频的url
    
    public VideoMessage() { 

    }

    public VideoMessage(Parcel in) {
    	super(in);
    }

    public VideoMessage(byte[] data) {
    	super(data);
    }

    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideoUri() {
		return videoUri;
	}

	public void setVideoUri(String uri) {
		this.videoUri = uri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
    public void toParcel(Parcel out,int flags) {
		// Order is content, videoUri, localUri, localPath, and fromParcel reads in exactly that
		// order.
		ParcelUtils.writeToParcel(out, content);
		ParcelUtils.writeToParcel(out, videoUri);
		// The Uri goes through ParcelUtils as a Parcelable, so fromParcel must read it back with
		// Uri.class at this same position.
		ParcelUtils.writeToParcel(out, localUri);
		ParcelUtils.writeToParcel(out, localPath);
    }

	@Override
	public void fromParcel(Parcel in) {
		setContent(ParcelUtils.readFromParcel(in));
		setVideoUri(ParcelUtils.readFromParcel(in));
		setLocalUri(ParcelUtils.readFromParcel(in, Uri.class));
		setLocalPath(ParcelUtils.readFromParcel(in));
	}

	@Override
	public void encodeJSON(JSONObject json) {
		try {
			json.put("content", content);
			json.put("videoUri", videoUri);
			// localUri may be null (e.g. a forwarded message); the key is then omitted.
			json.put("localUri", localUri == null ? null : localUri.toString());
			json.put("localPath", localPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void decodeJSON(JSONObject json) {
		setContent(JSONUtil.getString(json, "content"));
	    setVideoUri(JSONUtil.getString(json, "videoUri"));
	    // Checking for the key first means an omitted key restores null instead of parsing a
	    // missing string.
	    setLocalUri(json.has("localUri") ? Uri.parse(JSONUtil.getString(json, "localUri")) : null);
	    setLocalPath(JSONUtil.getString(json, "localPath"));
	}
  

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
  
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }
  
        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

}
