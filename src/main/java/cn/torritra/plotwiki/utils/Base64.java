/*
 * Wraps android.util.Base64. encode yields a single line with no line breaks, and decode returns
 * null for null input or for text the platform decoder rejects.
 */
package cn.torritra.plotwiki.utils;

/**
 * Base64编解码(标准字母表，不换行)，基于android.util.Base64
 */
public final class Base64 {

	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}
		return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
