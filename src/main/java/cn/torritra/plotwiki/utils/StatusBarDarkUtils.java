/*
 * Switches status-bar icons between dark and light on MIUI and on Flyme through reflection on
 * vendor window fields and methods. Each method returns true only when all its reflective calls
 * succeed. On any exception it logs a warning and returns false, so a caller can try one and then
 * the other.
 */
package cn.torritra.plotwiki.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏深色图标(MIUI / Flyme 的私有接口，调不到时返回false)
 */
public class StatusBarDarkUtils {

	/**
	 * MIUI：设置状态栏深色字体图标
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
		Window window = activity.getWindow();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object passed to getInt is ignored.
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask with only the dark-mode bit in the mask, so
			// that bit alone changes: passing the bit sets dark mode and passing 0 clears it.
			extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			MyDebugUtils.w("StatusBarDarkUtils", "setMiuiStatusBarDarkMode: " + e);
			return false;
		}
	}

	/**
	 * Flyme：设置状态栏深色图标
	 */
	public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The bit constant is static and is read with a null receiver; the flags field is per
			// instance and is read from the current window attributes.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// The flag is set or cleared by bit operations, so other vendor flags in the same
			// field keep their values.
			if (dark) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// The attributes are written back because changing the field on the params object
			// alone does not update the window.
			activity.getWindow().setAttributes(lp);
			return true;
		} catch (Exception e) {
			MyDebugUtils.w("StatusBarDarkUtils", "setMeizuStatusBarDarkIcon: " + e);
			return false;
		}
	}
}
