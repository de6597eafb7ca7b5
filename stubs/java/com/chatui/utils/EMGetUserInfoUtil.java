// Stand-in for the EaseMob chat-UI module's EMGetUserInfoUtil: makes the chat User of a shop owner
// (app user id, name, avatar, chat id).
package com.chatui.utils;

import com.chatui.domain.User;

public class EMGetUserInfoUtil {

	public static User createUser(Object userId, String name, String avatar, String emid) {
		User user = new User();
		user.setUsername(emid);
		user.setNick(name);
		user.setAvatar(avatar);
		user.setUserId(userId == null ? null : String.valueOf(userId));
		return user;
	}
}
