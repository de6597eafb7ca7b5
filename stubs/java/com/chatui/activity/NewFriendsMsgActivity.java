// Stand-in for the EaseMob chat-UI module's NewFriendsMsgActivity: lists the new-friend invitations saved by
// InviteMessgeDao (the chat service that would deliver them is not rebuilt). Views are built in code.
package com.chatui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.torritra.plotwiki.ui.base.ChatBaseActivity;

import com.chatui.db.InviteMessgeDao;

public class NewFriendsMsgActivity extends ChatBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new InviteMessgeDao(this).getMessagesList()));
		setContentView(EMChatMainActivity.listScreen(this, "申请与通知", listView, "暂无新朋友消息"));
	}
}
