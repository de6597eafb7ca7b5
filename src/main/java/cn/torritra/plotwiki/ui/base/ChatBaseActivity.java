/*
 * Reports each resume to the analytics agent and tells the chat SDK the activity is in the
 * foreground.
 */
package cn.torritra.plotwiki.ui.base;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class ChatBaseActivity extends Activity {
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// 通知环信当前activity已回到前台
		EMChatManager.getInstance().activityResumed();
		super.onResume();
	}
}
