// Stand-in for the Baidu Push SDK's CustomPushNotificationBuilder: keeps the notification layout and
// style the app sets up; no push message ever arrives here, so nothing is built from it.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	final int layoutId;
	final int iconId;
	final int titleId;
	final int textId;
	int layoutDrawable;
	int notificationDefaults;
	int notificationFlags;
	int statusbarIcon;

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setLayoutDrawable(int drawableId) {
		this.layoutDrawable = drawableId;
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	public void setStatusbarIcon(int iconId) {
		this.statusbarIcon = iconId;
	}
}
