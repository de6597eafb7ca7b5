// Stand-in for the EaseMob IM SDK's EMChatOptions: the chat settings the app gives (invitations, notification
// switches, notification texts and click target). No invitation or message ever arrives from a chat service here,
// so none of them is kept.
package com.easemob.chat;

public class EMChatOptions {

	public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
	}

	public void setNotificationEnable(boolean notificationEnable) {
	}

	public void setNoticeBySound(boolean noticeBySound) {
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
	}

	public void setUseSpeaker(boolean useSpeaker) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
	}
}
