/*
 * Prepares and uploads outgoing video messages. Before encoding, it turns a thumbnail of the local
 * file into the message's content. uploadFile sends the file under a fresh key and, on success,
 * records the returned address as videoUri before telling the listener.
 */
package com.yd.paoba.chat.message;

import android.content.Context;
import android.graphics.Bitmap;

import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.VideoThumbUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.utils.BitmapUtil;

import java.io.File;

public class VideoMessageHandler extends YMessageHandler<VideoMessage> {

	public VideoMessageHandler(Context context) {
		super(context);
	}

	@Override
	public void afterDecodeMessage(Message message, VideoMessage content) {

	}

	@Override
	public boolean beforeEncodeMessage(Message message, VideoMessage content) {
		// Requires localPath to be set; if no thumbnail comes back, content is left as it was.
		Bitmap bitmap = VideoThumbUtil.getVideoThumbnail(content.getLocalPath().toString());
		if (bitmap != null) {
			String base64 = BitmapUtil.getBase64FromBitmap(bitmap);
			content.setContent(base64);
		}

		return true;
	}

	@Override
	public void uploadFile(final Message message, final ChatClient.FileMessageUploadListener listener) {
		final VideoMessage msgContent = (VideoMessage) message.getContent();
		String filePath = msgContent.getLocalUri().getPath();
		File file = new File(filePath);
		StringBuilder sb = new StringBuilder();
		sb.append("chat/");
		// Key is chat/ plus the MD5 of the current millisecond time, so two uploads in the same
		// millisecond get the same key.
		sb.append(MD5.md5(System.currentTimeMillis() + ""));
		int index = filePath.lastIndexOf(".");
		// The extension is kept only when the last dot follows the last slash: /sd/v/a.mp4 gives
		// .mp4, /sd/v.d/clip gives none.
		if(index > filePath.lastIndexOf("/")){
			sb.append(filePath.substring(index));
		}
		Ks3ClientFactory.getInstance().obtianUploader()
		.uploadFile(sb.toString(), file, new Ks3ClientFactory.Ks3FileUploadListener() {

			@Override
			public void onProgress(int p) {
				listener.onProgress(message, p);

			}

			@Override
			public void onSuccess(String addr) {                                                 
				// Stored before onSuccess so the listener sees the remote address.
				msgContent.setVideoUri(addr);
				listener.onSuccess(message);
			}

			@Override
			public void onFailure() {
				listener.onError(message.getMessageId(), RongIMClient.ErrorCode.UNKNOWN);

			}

		});
	}
}
