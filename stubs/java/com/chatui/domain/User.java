// Stand-in for the EaseMob chat-UI module's User: a chat contact (chat user name, nickname, avatar, app user id and
// unread count), kept by UserDao.
package com.chatui.domain;

public class User {

	private String username;
	private String nick;
	private String avatar;
	private String userId;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** Sets the unread message count. */
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	/** Sets the avatar URL. */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** Sets the app's own user id. */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserId() {
		return userId;
	}
}
