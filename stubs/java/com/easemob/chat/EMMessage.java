// Stand-in for the EaseMob IM SDK's EMMessage: a text message between the logged-in account and a user or group,
// kept in memory by the stand-in EMChatManager.
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	private final String from;
	private final String to;
	private final ChatType chatType;
	private final String text;

	EMMessage(String from, String to, ChatType chatType, String text) {
		this.from = from;
		this.to = to;
		this.chatType = chatType;
		this.text = text;
	}

	/** A text message from the logged-in account to {@code to} (a user name, or a group id for GroupChat). */
	public static EMMessage createTxtSendMessage(String text, String to, ChatType chatType) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, chatType, text);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getText() {
		return text;
	}
}
