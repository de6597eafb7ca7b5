// Stand-in for the Baidu Push SDK's CustomPushNotificationBuilder: the notification layout and style the
// app sets up; no push message ever arrives here, so nothing is built and none of it is kept.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
	}

	public void setLayoutDrawable(int drawableId) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setStatusbarIcon(int iconId) {
	}
}
