// Stand-in for the EaseMob IM SDK's OnNotificationClickListener: gives the Intent a tapped message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
