/* Stand-in for the RongCloud IM client SDK: the base of message contents, sent as encode()'s bytes and rebuilt through the class's byte[] constructor. */
package io.rong.imlib.model;

import android.content.Context;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	public abstract byte[] encode();

	/** Named by @MessageTag(messageHandler): runs before a message of its type is encoded and after one is decoded. */
	public static abstract class MessageHandler<T extends MessageContent> {
		private final Context context;

		public MessageHandler(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public abstract void afterDecodeMessage(Message message, T content);

		public abstract boolean beforeEncodeMessage(Message message, T content);
	}
}
