/*
 * Checks mobile and landline number formats with precompiled, anchored patterns after trimming the
 * input; null is never valid.
 */
package cn.torritra.plotwiki.utils;

import java.util.regex.Pattern;

/**
 * 号码格式校验
 */
public class RegularUtils {
	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：可带区号(0开头3-4位，可用-分隔)，7-8位号码，可带分机号 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");

	public static boolean isMobile(String str) {
		// For example "13812345678" matches, and "12812345678" fails because the second digit must
		// be 3 to 9.
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}
}
