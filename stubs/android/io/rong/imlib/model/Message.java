// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt): one message in a conversation.
package io.rong.imlib.model;

public class Message {
	private final String targetId;
	private final String senderUserId;
	private MessageContent content;

	public Message(String targetId, String senderUserId, MessageContent content) {
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}
}
