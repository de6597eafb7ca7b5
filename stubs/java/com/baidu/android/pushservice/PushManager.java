// Stand-in for the Baidu Push SDK's PushManager: push does nothing here. startWork only records the
// API key it was given, notification builders are dropped, and there is no push service to ask
// for tags, so listTags sends nothing and no tag callback follows.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static String apiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
	}

	public static void listTags(Context context) {
		Log.d("PushManager", "push stand-in: no push service, listTags for key " + apiKey
				+ " is not sent");
	}
}
