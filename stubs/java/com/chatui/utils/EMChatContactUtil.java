// Stand-in for the EaseMob chat-UI module's EMChatContactUtil: after a chat login, loadContacts() builds the contact list from
// the chat service's contact names and the saved contacts (plus the "new friends" and "groups" entries), saves it
// and hands it to the application.
package com.chatui.utils;

import cn.torritra.plotwiki.MyApplication;

import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatContactUtil {

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";

	public static void loadContacts() throws EaseMobException {
		List<String> names = EMChatManager.getInstance().getContactUserNames();
		UserDao dao = UserDao.getInstance();
		Map<String, User> saved = dao.getContactList();
		Map<String, User> contacts = new HashMap<String, User>();
		for (String name : names) {
			User user = saved.get(name);
			if (user == null) {
				user = new User();
				user.setUsername(name);
				user.setNick(name);
			}
			contacts.put(name, user);
		}
		contacts.put(NEW_FRIENDS_USERNAME, entry(saved, NEW_FRIENDS_USERNAME, "申请与通知"));
		contacts.put(GROUP_USERNAME, entry(saved, GROUP_USERNAME, "群聊"));
		dao.saveContactList(new ArrayList<User>(contacts.values()));
		MyApplication.getInstance().setContactList(contacts);
	}

	private static User entry(Map<String, User> saved, String username, String nick) {
		User user = saved.get(username);
		if (user == null) {
			user = new User();
			user.setUsername(username);
			user.setNick(nick);
		}
		return user;
	}
}
