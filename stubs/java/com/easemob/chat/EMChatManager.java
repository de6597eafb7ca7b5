// Stand-in for the EaseMob IM SDK's EMChatManager. The chat service is not rebuilt: login answers success for any
// non-empty account name (a plain stand-in, no password check), and the conversations and messages sent by the
// logged-in account are kept in memory until logout. No messages arrive from a server, so nothing is ever notified.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final String TAG = "EMChatManager";

	private static EMChatManager instance;

	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String currentUser;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** Logs in the account; the callback and the connection listeners are answered on the main thread. */
	public void login(final String username, String password, final EMCallBack callback) {
		if (!EMChat.getInstance().isInitialized() || TextUtils.isEmpty(username)) {
			final String error = TextUtils.isEmpty(username) ? "username is empty" : "EMChat is not initialized";
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(-1, error);
				}
			});
			return;
		}
		synchronized (this) {
			if (!username.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = username;
		}
		log("login " + username);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener listener : listenersCopy()) {
					listener.onConnected();
				}
				callback.onSuccess();
			}
		});
	}

	public void logout() {
		synchronized (this) {
			log("logout " + currentUser);
			currentUser = null;
			conversations.clear();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Marks the app as in front again; with no messages arriving there is nothing to catch up on. */
	public void activityResumed() {
		log("activityResumed");
	}

	/** The users the account has single chats with. */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		List<String> names = new ArrayList<String>();
		for (EMConversation conversation : conversations.values()) {
			if (!conversation.isGroup()) {
				names.add(conversation.getUserName());
			}
		}
		return names;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** The conversation with a user (or a group when isGroup), created empty when there is none yet. */
	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username,
					isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized List<EMConversation> getAllConversations() {
		return new ArrayList<EMConversation>(conversations.values());
	}

	/** Keeps the message in its conversation; fails when no account is logged in. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final boolean sent;
		synchronized (this) {
			sent = currentUser != null && currentUser.equals(message.getFrom());
			if (sent) {
				getConversation(message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat)
						.addMessage(message, false);
			}
		}
		log("sendMessage to " + message.getTo() + (sent ? " ok" : " failed: not logged in"));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sent) {
					callback.onSuccess();
				} else {
					callback.onError(-1, "not logged in");
				}
			}
		});
	}

	private synchronized List<ConnectionListener> listenersCopy() {
		return new ArrayList<ConnectionListener>(connectionListeners);
	}

	private void log(String text) {
		if (EMChat.getInstance().isDebugMode()) {
			Log.d(TAG, text);
		}
	}
}
