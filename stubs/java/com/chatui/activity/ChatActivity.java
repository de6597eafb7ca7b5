// Stand-in for the EaseMob chat-UI module's ChatActivity: the conversation with one user ("userId" extra, chatType 1)
// or one group ("groupId" extra, chatType 2), kept by the stand-in chat SDK, with a text box to send a message.
// actionStart(context, username) opens the chat with a user. Views are built in code.
package com.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.ui.base.ChatBaseActivity;

import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * Shows one conversation chosen by the chatType extra: 2 reads groupId, any other value reads
 * userId, and an empty id closes the screen before any view is built. Each resume clears the
 * unread count and reloads the conversation's messages from EMChatManager. Rows sent by the
 * current user are right-aligned, and other rows start with the sender's UserDao nickname or raw
 * name. Sending trims the text and ignores blank input; only a successful send clears the box and
 * reloads the list, and a failure shows a toast.
 */
public class ChatActivity extends ChatBaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private String toChatUsername;
	private boolean isGroup;
	private EMConversation conversation;
	private ArrayAdapter<EMMessage> adapter;
	private ListView listView;
	private EditText editText;

	public static void actionStart(Context context, String username) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", username);
		intent.putExtra("chatType", CHATTYPE_SINGLE);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isGroup = intent.getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP;
		toChatUsername = isGroup ? intent.getStringExtra("groupId") : intent.getStringExtra("userId");
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, isGroup);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		String title = isGroup ? "群聊：" + toChatUsername : displayName(toChatUsername);
		root.addView(EMChatMainActivity.titleBar(this, title),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		listView = new ListView(this);
		listView.setDivider(null);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ArrayAdapter<EMMessage>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				EMMessage message = getItem(position);
				boolean mine = message.getFrom() != null
						&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
				view.setText(mine ? message.getText() : displayName(message.getFrom()) + "：" + message.getText());
				view.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setTextColor(Color.BLACK);
				view.setPadding(dp(12), dp(8), dp(12), dp(8));
				return view;
			}
		};
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setPadding(dp(8), dp(4), dp(8), dp(4));
		editText = new EditText(this);
		editText.setHint("请输入消息");
		bottom.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bottom.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (conversation != null) {
			conversation.resetUnreadMsgCount();
			refresh();
		}
	}

	/** The contact's nickname when it is known, else the chat user name. */
	private String displayName(String username) {
		User user = username == null ? null : UserDao.getInstance().getUser(username);
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username;
	}

	private void sendText() {
		String content = editText.getText().toString().trim();
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername,
				isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				editText.setText("");
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				Toast.makeText(ChatActivity.this, "发送失败，聊天服务未登录", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
				// A text message is sent at once; there is no progress to show.
			}
		});
	}

	private void refresh() {
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
		listView.setSelection(adapter.getCount() - 1);
	}

	private int dp(int value) {
		return EMChatMainActivity.dp(this, value);
	}
}
