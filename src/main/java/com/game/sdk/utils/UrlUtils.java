/*
 * buildUrl appends the path to a fixed host with no separator added; toCacheKey hashes the UTF-8
 * URL with MD5 and prints 32 lowercase hex digits, zero-padded so leading zero bytes keep the
 * length.
 */
package com.game.sdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * H5 页面地址
 */
public class UrlUtils {
	private static final String HYBRID_HOST = "http://hybrid-static.gamesdk.example";

	public static String buildUrl(String path) {
		return HYBRID_HOST + path;
	}

	// 缓存文件名：地址的 MD5
	public static String toCacheKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
