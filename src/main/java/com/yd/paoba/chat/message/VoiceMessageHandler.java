/*
 * Uploads recorded voice files for outgoing voice messages. The file path is VideoPlay.RECORD_DIR
 * joined with the message's localUri. The file is stored under a key built from chat/, a timestamp
 * MD5 and the file's extension. On success the returned address becomes remoteUri before the
 * listener is told.
 */
package com.yd.paoba.chat.message;

import android.content.Context;

import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.MD5;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

public class VoiceMessageHandler extends YMessageHandler<VoiceMessage> {

	public VoiceMessageHandler(Context context) {
		super(context);
	}

	@Override
	public void afterDecodeMessage(Message message, VoiceMessage content) {
	}

	@Override
	public boolean beforeEncodeMessage(Message message, VoiceMessage content) {
		// Nothing to prepare before encoding; unlike the base handler, this returns true.
		return true;
	}

	@Override
	public void uploadFile(final Message message, final ChatClient.FileMessageUploadListener listener) {
		final VoiceMessage msgContent = (VoiceMessage) message.getContent();
		
		String filePath = VideoPlay.RECORD_DIR + msgContent.getLocalUri();
		File file = new File(filePath);
		StringBuilder sb = new StringBuilder();
		sb.append("chat/");
		sb.append(MD5.md5(System.currentTimeMillis() + ""));
		int index = filePath.lastIndexOf(".");
		// The extension is kept only if the last dot comes after the last slash, e.g. rec/a.amr
		// gives .amr.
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
						msgContent.setRemoteUri(addr);
						listener.onSuccess(message);
					}

					@Override
					public void onFailure() {
						listener.onError(message.getMessageId(), RongIMClient.ErrorCode.UNKNOWN);

					}

				});

	}
}
