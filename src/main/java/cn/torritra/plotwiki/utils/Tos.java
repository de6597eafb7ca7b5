/*
 * Shows toasts from any thread through one shared Toast built on the application context. Calls
 * made off the main thread are posted to a Handler on the main looper. showNow reuses the existing
 * toast by replacing its text, so a new message replaces the one on screen.
 */
package cn.torritra.plotwiki.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;

/**
 * 全局Toast，用Application的Context，可在任何线程调用
 */
public class Tos {
	/**
	 * Created lazily and touched only on the main thread, because every showNow call runs there.
	 */
	private static Toast toast;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(msg);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showNow(msg);
				}
			});
		}
	}

	private static void showNow(String msg) {
		MyApplication app = MyApplication.getInstance();
		// Returns without a toast when the application instance is not yet available.
		if (app == null) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 提示先登录
	 */
	public static void loginFirst() {
		show("请先登录");
	}

	/**
	 * 提示网络连接失败
	 */
	public static void networkFail() {
		show("网络连接失败,请检查您的网络");
	}
}
