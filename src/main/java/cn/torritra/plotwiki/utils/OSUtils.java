/*
 * Detects two vendor ROMs: MIUI by reading a system property through reflection on
 * android.os.SystemProperties, and Flyme by a Build method or by the display string.
 */
package cn.torritra.plotwiki.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统(ROM)
 */
public class OSUtils {
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * 小米MIUI
	 */
	public static boolean isMIUI() {
		return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
	}

	/**
	 * 魅族Flyme
	 */
	public static boolean isFlyme() {
		try {
			// getMethod throws rather than returning null, so reaching the return means the method
			// exists and the result is true; a missing method falls through to the display-string
			// check.
			Method method = Build.class.getMethod("hasSmartBar");
			return method != null;
		} catch (Exception e) {
			return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
		}
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			// The static method is invoked with a null receiver, and any reflection failure yields
			// null, which isMIUI treats as not MIUI.
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
