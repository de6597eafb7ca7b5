// Stand-in for the EaseMob IM SDK's EMChat: the SDK entry point. The chat service is not rebuilt; init keeps the
// application context (login needs it done first) and setDebugMode switches its log output.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance;

	private Context appContext;
	private boolean debugMode;

	private EMChat() {
	}

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	boolean isInitialized() {
		return appContext != null;
	}

	boolean isDebugMode() {
		return debugMode;
	}
}
