// Stand-in for the EaseMob chat-UI module's EMChatMainActivity: the list of the account's conversations kept by the
// stand-in chat SDK (name, unread count, last message); a tap opens ChatActivity. Views are built in code; titleBar
// and listScreen build the parts the module's other screens share.
package com.chatui.activity;

import android.app.Activity;
import android.content.Context;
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

/**
 * Lists each conversation from EMChatManager that isListed accepts, rebuilding the list on every
 * resume. A row shows the name (群聊： plus the id for a group, otherwise the UserDao nickname or
 * user name), the unread count in brackets when above zero, and the last message's text. A tap
 * opens ChatActivity with groupId or userId and the matching chatType. Subclasses can change the
 * title, the empty text and the filter. ChatActivity also uses titleBar and dp.
 */
public class EMChatMainActivity extends ChatBaseActivity {

	private ArrayAdapter<EMConversation> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				view.setPadding(dp(getContext(), 12), dp(getContext(), 10), dp(getContext(), 12),
						dp(getContext(), 10));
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
		setContentView(listScreen(this, getScreenTitle(), listView, getEmptyText()));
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
		User user = UserDao.getInstance().getUser(conversation.getUserName());
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : conversation.getUserName();
	}

	/** The title bar of the module's screens: "返回" (closes the screen) and the title. */
	static LinearLayout titleBar(final Activity activity, String text) {
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x33, 0x99, 0xdd));
		TextView back = new TextView(activity);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(dp(activity, 12), 0, dp(activity, 12), 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(activity);
		title.setText(text);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title);
		return bar;
	}

	/** A list screen: the title bar above the list, which shows emptyText while it has no rows. */
	static View listScreen(Activity activity, String title, ListView listView, String emptyText) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(titleBar(activity, title),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 48)));
		FrameLayout content = new FrameLayout(activity);
		TextView empty = new TextView(activity);
		empty.setText(emptyText);
		empty.setGravity(Gravity.CENTER);
		content.addView(listView);
		content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(empty);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	static int dp(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
