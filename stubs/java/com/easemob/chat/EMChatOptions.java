// Stand-in for the EaseMob IM SDK's EMChatOptions: keeps the chat settings the app gives (invitations, notification
// switches, notification texts and click target).
package com.easemob.chat;

public class EMChatOptions {

	private boolean acceptInvitationAlways = true;
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private OnNotificationClickListener onNotificationClickListener;
	private OnMessageNotifyListener notifyText;

	public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
		this.acceptInvitationAlways = acceptInvitationAlways;
	}

	public void setNotificationEnable(boolean notificationEnable) {
		this.notificationEnable = notificationEnable;
	}

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.onNotificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.notifyText = listener;
	}
}
