/*
 * Holds app-wide helpers: the stored user id, connectivity checks, classification of the active
 * connection, opening the dialer, splitting phone lists, reading manifest meta-data and
 * normalising comment times. isNetType feeds checkNetworkType: it returns null with no connection,
 * "wifi" on Wi-Fi, and otherwise the lower-cased extra info of the network, which checkNetworkType
 * matches by prefix. The network helpers obtain ConnectivityManager from the passed context or
 * from the application instance. The other helpers share no state.
 */
package cn.torritra.plotwiki.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具：用户id、网络状态、拨号、号码拆分等
 */
public class PubUtil {
	/** 无网络 */
	public static final int NETTYPE_NONE = 0;
	/** WIFI */
	public static final int NETTYPE_WIFI = 1;
	/** 移动数据(net接入点) */
	public static final int NETTYPE_NET = 2;
	/** 电信wap接入点 */
	public static final int NETTYPE_CTWAP = 4;
	/** 移动/联通wap接入点 */
	public static final int NETTYPE_WAP = 5;

	/**
	 * 当前登录用户的id，未登录时为""
	 */
	public static String getUserID() {
		// Reads the "userid" key of the user-info preferences, and falls back to "" when the key
		// was never stored.
		return MyApplication.getInstance().getUserinfoSharedPreferences().getString("userid", "");
	}

	/**
	 * 检查网络是否可用，不可用时提示
	 */
	public static boolean checkNetWork(Context context) {
		// A missing ConnectivityManager or a missing active network gives null here, which counts
		// as no network and shows the toast.
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, "网络不可用,请检查您的网络", Toast.LENGTH_SHORT).show();
		return false;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when the service is missing or when no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前接入点名称(小写)，WIFI时为"wifi"，无网络时为null
	 */
	public static String isNetType() {
		NetworkInfo info = getActiveNetworkInfo(MyApplication.getInstance());
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		// Locale.US keeps the lower-casing independent of the device language; a null extra info
		// becomes "", which checkNetworkType classifies as NETTYPE_NET.
		return extra == null ? "" : extra.toLowerCase(Locale.US);
	}

	/**
	 * 网络类型：0无网络，1 WIFI，2 net接入点，4 ctwap，5 cmwap/uniwap/3gwap
	 */
	public static int checkNetworkType() {
		String type = isNetType();
		if (type == null) {
			return NETTYPE_NONE;
		}
		if (type.equals("wifi")) {
			return NETTYPE_WIFI;
		}
		// Matching is by prefix, so any text that starts with "ctwap" maps to NETTYPE_CTWAP;
		// anything that matches no prefix, including "", falls through to NETTYPE_NET.
		if (type.startsWith("ctwap")) {
			return NETTYPE_CTWAP;
		}
		if (type.startsWith("cmwap") || type.startsWith("uniwap") || type.startsWith("3gwap")) {
			return NETTYPE_WAP;
		}
		return NETTYPE_NET;
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void call(Context context, String phone) {
		// phone must be non-null because trim is called on it. FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context start the dialer.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把多个号码(用逗号、顿号、分号、斜杠或空格分隔)拆成数组
	 */
	public static String[] getPhoneArray(String phones) {
		List<String> list = new ArrayList<String>();
		if (phones != null) {
			// Splits on runs of ASCII or full-width commas, 、, ASCII or full-width semicolons,
			// slashes or whitespace; for example "010-1234567, 0571/88888888" gives "010-1234567",
			// "0571" and "88888888".
			for (String s : phones.split("[,，、;；/\\s]+")) {
				// A leading separator produces an empty first piece, and this check drops it.
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		// A null or all-separator input gives an empty array, never null.
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 读取AndroidManifest中application的meta-data值，没有时为null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			// Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData == null) {
				return null;
			}
			Object value = metaData.get(metaKey);
			// toString returns non-string values as text, so an integer meta-data value 123 comes
			// back as "123".
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 评论时间格式化为"yyyy-MM-dd HH:mm:ss"；毫秒时间戳会被转换，其他文本去掉秒后的小数部分
	 */
	public static String getCommentTime(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		// Ten or more digits are taken as an epoch value: exactly ten digits are seconds and are
		// scaled by 1000, so "1500000000" becomes 1500000000000 ms, while longer values are
		// already milliseconds.
		if (t.matches("\\d{10,}")) {
			long millis = Long.parseLong(t);
			if (t.length() == 10) {
				millis *= 1000;
			}
			// The pattern uses Locale.CHINA and the formatter's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
		}
		int dot = t.lastIndexOf('.');
		// Strips a fraction after the last colon, so "12:34:56.0" becomes "12:34:56"; a dot before
		// the last colon, or text with no colon, is left as it is.
		if (dot > 0 && t.indexOf(':') > 0 && dot > t.lastIndexOf(':')) {
			return t.substring(0, dot);
		}
		return t;
	}
}
