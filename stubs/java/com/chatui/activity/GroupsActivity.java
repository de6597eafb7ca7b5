// Stand-in for the EaseMob chat-UI module's GroupsActivity: the account's group conversations kept by the stand-in
// chat SDK (the list screen of EMChatMainActivity, groups only); a tap opens the group chat.
package com.chatui.activity;

import com.easemob.chat.EMConversation;

public class GroupsActivity extends EMChatMainActivity {

	@Override
	protected String getScreenTitle() {
		return "群聊";
	}

	@Override
	protected String getEmptyText() {
		return "暂无群聊";
	}

	@Override
	protected boolean isListed(EMConversation conversation) {
		return conversation.isGroup();
	}
}
