// Stand-in for the Baidu Push SDK's PushManager: push does nothing here. startWork only records the
// API key it was given, notification builders are kept by id, and there is no push service to ask
// for tags, so listTags sends nothing and no tag callback follows.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class PushManager {

	private static String apiKey;
	private static final HashMap<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void listTags(Context context) {
		Log.d("PushManager", "push stand-in: no push service, listTags for key " + apiKey
				+ " is not sent");
	}
}
