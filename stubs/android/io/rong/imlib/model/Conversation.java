// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt): the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group");

		private final int value;
		private final String name;

		ConversationType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}
}
