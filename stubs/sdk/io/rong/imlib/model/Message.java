/* Stand-in for the RongCloud IM client SDK: one message of the connected user's history (its id is the relay's). */
package io.rong.imlib.model;

public class Message {
	public enum MessageDirection {
		SEND, RECEIVE
	}

	public enum SentStatus {
		SENDING, SENT, FAILED
	}

	/**
	 * All fields but sentStatus and extra are final here and get no setters. The SDK's Message
	 * also has setters for its other fields, such as target and content, and builds messages
	 * through Message.obtain.
	 */
	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageDirection messageDirection;
	private final long sentTime;
	private final long receivedTime;
	private final MessageContent content;
	private SentStatus sentStatus;
	private String extra;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
			String senderUserId, MessageDirection messageDirection, SentStatus sentStatus, long sentTime,
			long receivedTime, String extra, MessageContent content) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.messageDirection = messageDirection;
		this.sentStatus = sentStatus;
		this.sentTime = sentTime;
		this.receivedTime = receivedTime;
		this.extra = extra;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getSentTime() {
		return sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public MessageContent getContent() {
		return content;
	}
}
