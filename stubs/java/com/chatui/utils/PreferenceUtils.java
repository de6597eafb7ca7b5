// Stand-in for the EaseMob chat-UI module's PreferenceUtils: the chat notification settings kept in
// SharedPreferences (notification, sound, vibrate and speaker; all on until set otherwise).
package com.chatui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unlike the chat-UI module's PreferenceUtils, this stub has no setters, so each setting reads
 * true unless the chatui_settings file already holds false for it.
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "chatui_settings";
	private static final String KEY_NOTIFICATION = "setting_notification";
	private static final String KEY_SOUND = "setting_sound";
	private static final String KEY_VIBRATE = "setting_vibrate";
	private static final String KEY_SPEAKER = "setting_speaker";

	private static PreferenceUtils instance;

	private final SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}
		return instance;
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(KEY_NOTIFICATION, true);
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(KEY_SOUND, true);
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(KEY_VIBRATE, true);
	}

	public boolean getSettingMsgSpeaker() {
		return preferences.getBoolean(KEY_SPEAKER, true);
	}
}
