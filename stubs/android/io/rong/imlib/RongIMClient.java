// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt). The service itself lives here, in
// memory: discussions with their members and text messages. A token names its user as
// "<base64 of the user id>.<secret>", as the replacement server issues it.
package io.rong.imlib;

import android.util.Base64;

import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	/**
	 * These static maps are shared by every client instance and last only as long as the process,
	 * where the SDK keeps discussions and messages on the service's servers.
	 */
	private static final Map<String, Discussion> DISCUSSIONS = new LinkedHashMap<String, Discussion>();
	private static final Map<String, List<Message>> MESSAGES = new LinkedHashMap<String, List<Message>>();

	private String currentUserId;

	public enum ErrorCode {
		NOT_IN_DISCUSSION(21406, "not in discussion"), RC_CONN_USER_OR_PASSWD_ERROR(31004, "bad token"),
		RC_NET_UNAVAILABLE(30002, "not connected");

		private final int code;
		private final String message;

		ErrorCode(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getValue() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class OperationCallback extends ResultCallback<Object> {
		public abstract void onSuccess();

		@Override
		public void onSuccess(Object o) {
			onSuccess();
		}
	}

	public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
	}

	public abstract static class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public static void recordNotificationEvent(String pushId) {
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void connect(String token, ConnectCallback callback) {
		int dot = token == null ? -1 : token.indexOf('.');
		if (dot <= 0) {
			callback.onTokenIncorrect();
			return;
		}
		// The user id is taken from the token without checking the secret, where the SDK has the
		// server verify the token.
		currentUserId = new String(Base64.decode(token.substring(0, dot), Base64.URL_SAFE | Base64.NO_WRAP));
		// Callbacks run synchronously before connect returns, where the SDK answers later after a
		// network round trip.
		callback.onSuccess(currentUserId);
	}

	public void logout() {
		currentUserId = null;
	}

	public void createDiscussion(String name, List<String> userIdList, CreateDiscussionCallback callback) {
		if (currentUserId == null) {
			callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
			return;
		}
		synchronized (DISCUSSIONS) {
			Discussion discussion = new Discussion("discussion-" + (DISCUSSIONS.size() + 1), name);
			discussion.getMemberIdList().add(currentUserId);
			for (String userId : userIdList) {
				if (!discussion.getMemberIdList().contains(userId)) {
					discussion.getMemberIdList().add(userId);
				}
			}
			DISCUSSIONS.put(discussion.getId(), discussion);
			callback.onSuccess(discussion.getId());
		}
	}

	/** A discussion answers only to its members; anyone else gets NOT_IN_DISCUSSION. */
	public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
		Discussion discussion = DISCUSSIONS.get(discussionId);
		if (discussion == null || !discussion.getMemberIdList().contains(currentUserId)) {
			callback.onError(ErrorCode.NOT_IN_DISCUSSION);
		} else {
			callback.onSuccess(discussion);
		}
	}

	public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
		Discussion discussion = DISCUSSIONS.get(discussionId);
		if (discussion == null) {
			callback.onError(ErrorCode.NOT_IN_DISCUSSION);
			return;
		}
		for (String userId : userIdList) {
			if (!discussion.getMemberIdList().contains(userId)) {
				discussion.getMemberIdList().add(userId);
			}
		}
		callback.onSuccess();
	}

	/** Stores a member's message in its discussion. */
	public boolean sendMessage(Message message) {
		Discussion discussion = DISCUSSIONS.get(message.getTargetId());
		if (discussion == null || !discussion.getMemberIdList().contains(message.getSenderUserId())) {
			return false;
		}
		synchronized (MESSAGES) {
			if (!MESSAGES.containsKey(message.getTargetId())) {
				MESSAGES.put(message.getTargetId(), new ArrayList<Message>());
			}
			MESSAGES.get(message.getTargetId()).add(message);
		}
		return true;
	}

	public List<Message> getHistoryMessages(String targetId) {
		synchronized (MESSAGES) {
			List<Message> messages = MESSAGES.get(targetId);
			return messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages);
		}
	}
}
