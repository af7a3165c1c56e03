package com.yd.paoba.chat.message;

import android.content.Context;
import android.graphics.Bitmap;

import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.MD5;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;

/**
 * Builds the thumbnail before an image message is encoded and uploads the local file.
 */
public class ImageMessageHandler extends YMessageHandler<ImageMessage> {

	public ImageMessageHandler(Context context) {
		super(context);
	}

	@Override
	public boolean beforeEncodeMessage(Message message, ImageMessage model) {
		Bitmap mBitmap;
		try {
			// Scales the local image to fit 240 by 240 and stores it as Base64 in content. If no
			// bitmap comes back, content keeps its earlier value. An IOException makes the
			// method return false.
			mBitmap = BitmapUtil.getResizedBitmap(getContext(),
					model.getLocalUri(), 240, 240);
			if (mBitmap != null) {
				String imageContent = BitmapUtil.getBase64FromBitmap(mBitmap);
				model.setContent(imageContent);
			}
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	@Override
	public void afterDecodeMessage(Message message, ImageMessage model) {
	}

	@Override
	public void uploadFile(final Message message,
			final ChatClient.FileMessageUploadListener listener) {
		final ImageMessage imageMessage = (ImageMessage) message.getContent();
		String filePath = imageMessage.getLocalUri().getPath();
		File file = new File(filePath);

		// The key is chat/, then the MD5 of the current time in milliseconds, then the extension
		// after the file name's last dot if there is one. For example, /sdcard/a.jpg gives
		// chat/<hash>.jpg.
		StringBuilder keySb = new StringBuilder();
		keySb.append("chat/");
		keySb.append(MD5.md5(System.currentTimeMillis() + ""));
		int idx = filePath.lastIndexOf(".");
		if (idx > filePath.lastIndexOf("/"))
			keySb.append(filePath.substring(idx));
		Ks3ClientFactory.getInstance().obtianUploader()
				.uploadFile(keySb.toString(), file, new Ks3ClientFactory.Ks3FileUploadListener() {

					@Override
					public void onProgress(int percent) {
						listener.onProgress(message, percent);
					}

					@Override
					public void onSuccess(String url) {
						// The URL is stored before the listener runs, so the message it handles
						// already holds the remote address.
						imageMessage.setImageUri(url);
						listener.onSuccess(message);
					}

					@Override
					public void onFailure() {
						listener.onError(message.getMessageId(),
								RongIMClient.ErrorCode.UNKNOWN);
					}
				});
	}

}
