/*
 * Wraps Android Base64: encodes without line breaks, decodes with default flags, and turns
 * malformed input into an empty array.
 */
package com.game.sdk.utils;

import android.util.Base64;

/**
 * 不换行的标准 Base64
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	// 非 Base64 内容（如出错的网页）返回空数组，不抛异常
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
