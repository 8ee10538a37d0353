// Stand-in for the RongCloud IM kit (an IM service, not rebuilt): the app-facing entry point.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static RongIM instance;

	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private UserInfoProvider userInfoProvider;
	private OnSendMessageListener sendMessageListener;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public enum SentMessageErrorCode {
		NOT_IN_DISCUSSION
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	public static RongIM getInstance() {
		init(null);
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		getInstance().client.connect(token, callback);
	}

	/**
	 * isCacheUserInfo is ignored and provider answers are never cached, where the kit caches them
	 * when it is true.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		getInstance().userInfoProvider = provider;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void logout() {
		client.logout();
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		this.sendMessageListener = listener;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The cached member, else what the app's provider answers. */
	public UserInfo getUserInfo(String userId) {
		UserInfo userInfo = userInfoCache.get(userId);
		if (userInfo == null && userInfoProvider != null) {
			userInfo = userInfoProvider.getUserInfo(userId);
		}
		return userInfo;
	}

	/** Passes the message through the app's listener, then to the discussion. */
	public boolean sendMessage(Message message) {
		if (sendMessageListener != null) {
			message = sendMessageListener.onSend(message);
		}
		boolean sent = client.sendMessage(message);
		if (sendMessageListener != null) {
			sendMessageListener.onSent(message, sent ? null : SentMessageErrorCode.NOT_IN_DISCUSSION);
		}
		return sent;
	}
}
