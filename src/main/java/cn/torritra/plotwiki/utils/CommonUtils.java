/*
 * Small static checks on text input, plain strings and a cached phone number.
 */
package cn.torritra.plotwiki.utils;

import android.content.SharedPreferences;
import android.widget.EditText;

public class CommonUtils {

	public static boolean isEditTextEmpty(EditText et) {
		// Whitespace counts as content here: "  " is not empty, unlike the trimmed check below.
		return (et.getText().toString() == null || et.getText().toString()
				.length() <= 0);
	}

	public static boolean isEditTextLessThanSize(int len, EditText et) {
		// Trims before measuring. With len 6, " abc12 " trims to 5 characters and returns true.
		return et.getText().toString().trim().length() < len;
	}

	public static boolean isStrEmpty(String str) {
		return (str == null || str.length() <= 0);
	}

	/**
	 * 检查是否绑定手机号
	 * 
	 * @param spf
	 *            用户信息缓存
	 * @return
	 */
	public static boolean hasBindPhoneAlready(SharedPreferences spf) {
		// A missing key and a stored empty string both mean no phone is bound.
		return !spf.getString("phoneNum", "").equals("");
	}

}
