// Stand-in for the EaseMob chat-UI module's EMChatMainActivity: the list of the account's conversations kept by the
// stand-in chat SDK (name, unread count, last message); a tap opens ChatActivity. Views are built in code.
package com.chatui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torritra.plotwiki.ui.base.ChatBaseActivity;

import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

public class EMChatMainActivity extends ChatBaseActivity {

	private ArrayAdapter<EMConversation> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x33, 0x99, 0xdd));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(dp(12), 0, dp(12), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText(getScreenTitle());
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		FrameLayout content = new FrameLayout(this);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<EMConversation>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				EMConversation conversation = getItem(position);
				EMMessage last = conversation.getLastMessage();
				int unread = conversation.getUnreadMsgCount();
				view.setText(nameOf(conversation) + (unread > 0 ? "  (" + unread + ")" : "") + "\n"
						+ (last == null ? "" : last.getText()));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setTextColor(Color.BLACK);
				view.setPadding(dp(12), dp(10), dp(12), dp(10));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(EMChatMainActivity.this, ChatActivity.class);
				if (conversation.isGroup()) {
					intent.putExtra("groupId", conversation.getUserName());
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				} else {
					intent.putExtra("userId", conversation.getUserName());
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				}
				startActivity(intent);
			}
		});
		TextView empty = new TextView(this);
		empty.setText(getEmptyText());
		empty.setGravity(Gravity.CENTER);
		content.addView(listView);
		content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(empty);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			if (isListed(conversation)) {
				adapter.add(conversation);
			}
		}
	}

	protected String getScreenTitle() {
		return "消息";
	}

	protected String getEmptyText() {
		return "暂无会话";
	}

	protected boolean isListed(EMConversation conversation) {
		return true;
	}

	private String nameOf(EMConversation conversation) {
		if (conversation.isGroup()) {
			return "群聊：" + conversation.getUserName();
		}
		User user = UserDao.a().a(conversation.getUserName());
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : conversation.getUserName();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
