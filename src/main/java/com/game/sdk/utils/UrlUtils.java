package com.game.sdk.utils;

/**
 * H5 页面地址
 */
public class UrlUtils {
	private static final String HYBRID_HOST = "http://hybrid-static.gamesdk.example";

	public static String buildUrl(String path) {
		return HYBRID_HOST + path;
	}
}
