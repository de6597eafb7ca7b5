/*
 * Static string helpers for checking email addresses and mobile numbers, re-encoding text,
 * trimming half-width and full-width spaces, testing for emptiness and cutting the seconds from a
 * time.
 */
package cn.torritra.plotwiki.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email) {
		String regex = "^[\\w\\-]([\\.\\w])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		return pattern.matcher(email).matches();
	}

	/**
	 * 验证手机号码是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNumber(String mobiles) {
		// The number must have eleven digits starting with 13, 15 or 18, and after 15 any digit
		// but 4 is allowed. "13812345678" matches, but "15412345678" does not. Null input throws.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	public static String[] concatImageLabel(String labelImg) {
		// This returns a one-element array holding an empty string, whatever labelImg holds.
		String[] array = new String[1];
		array[0] = "";
		return array;
	}

	public static String toUTF_8(String mystr) {
		try {
			// This calls the two-argument changeCharset, so the bytes come from the platform
			// default charset and are read as UTF-8. If UTF-8 is unsupported, the input is logged
			// and returned unchanged.
			mystr = StringUtil.changeCharset(mystr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("error changetoutf", e.getLocalizedMessage());
		}
		return mystr;
	}

	/**
	 * 用平台默认编码取字节，再按目标编码生成字符串
	 * 
	 * @param str
	 *            要转换的String
	 * @param newCharset
	 *            目标编码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String changeCharset(String str, String newCharset) throws UnsupportedEncodingException {
		byte[] bs;
		if (str != null) {
			bs = str.getBytes();
			return new String(bs, newCharset); // 用新的字符编码生成字符串
		}
		return null;
	}

	/**
	 * 将字符串从原编码转换成目标编码
	 * 
	 * @param str
	 *            要转换的String
	 * @param oldCharset
	 *            原编码
	 * @param newCharset
	 *            目标编码
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String changeCharset(String str, String oldCharset, String newCharset)
			throws UnsupportedEncodingException {
		byte[] bs;
		if (str != null) {
			// The same bytes are read under the new charset, so characters are reinterpreted, not
			// converted. A null str returns null.
			bs = str.getBytes(oldCharset);
			return new String(bs, newCharset); // 用新的字符编码生成字符串
		}
		return null;
	}

	/**
	 * 修剪首尾的半角和全角空格
	 * 
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		str = str.trim();
		while (str.startsWith("　")) {
			str = str.substring(1, str.length()).trim();
		}
		while (str.endsWith("　")) {
			str = str.substring(0, str.length() - 1).trim();
		}
		return str;
	}

	public static boolean isNotEmpty(String value) {
		// A whitespace-only string counts as empty; isEmpty returns the exact negation.
		return value != null && !"".equals(value.trim());
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().equals("");
	}

	/**
	 * 截取时间 09:10:10=>09:10
	 * 
	 * @param str
	 * @return
	 */
	public static String changeTimeData_Min(String str) {
		// Only the first two fields are kept, so "09:10:10" gives "09:10". Input without a colon
		// throws ArrayIndexOutOfBoundsException.
		String[] strs = str.split(":");
		return strs[0] + ":" + strs[1];
	}
}
