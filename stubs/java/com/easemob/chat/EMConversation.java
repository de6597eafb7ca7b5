// Stand-in for the EaseMob IM SDK's EMConversation: the in-memory message list with one user or group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final EMMessage.ChatType chatType;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, EMMessage.ChatType chatType) {
		this.userName = userName;
		this.chatType = chatType;
	}

	/** The other user's name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return chatType == EMMessage.ChatType.GroupChat;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return Collections.unmodifiableList(new ArrayList<EMMessage>(messages));
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}
}
