/* Stand-in for the RongCloud IM client SDK: one conversation of the connected user, as the IM relay lists it. */
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private"), GROUP("group");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final String targetId;
	private final int unreadMessageCount;

	public Conversation(String targetId, int unreadMessageCount) {
		this.targetId = targetId;
		this.unreadMessageCount = unreadMessageCount;
	}

	public String getTargetId() {
		return targetId;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	/** The relay knows no names, so the title is the target's id. */
	public String getConversationTitle() {
		return targetId;
	}
}
