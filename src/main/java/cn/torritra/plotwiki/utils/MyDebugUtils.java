/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, plus a short
 * toast helper that returns without showing anything when the context is null.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 调试日志工具，i/d/e/w与android.util.Log同名同义，toast弹出短提示
 */
public class MyDebugUtils {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged; every
		// overload below does the same.
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void toast(Context context, String msg) {
		// A null context is ignored.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
