/*
 * Hides the soft keyboard of the window that holds the given view, and does nothing when the
 * context, the view or the input method service is missing.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputMethodUtils {

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void hiddenInputMethod(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// A flags value of 0 puts no condition on how the keyboard was shown.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
