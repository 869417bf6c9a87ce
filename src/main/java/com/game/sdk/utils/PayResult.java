/*
 * Splits the raw result on semicolons and, for parts starting with resultStatus or memo, keeps the
 * text between "key={" and the last "}": "resultStatus={9000}" gives "9000". Other parts are
 * ignored; null input leaves both fields null.
 */
package com.game.sdk.utils;

/**
 * 支付宝返回结果：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus"))
				resultStatus = valueOf(part, "resultStatus");
			else if (part.startsWith("memo"))
				memo = valueOf(part, "memo");
		}
	}

	private String valueOf(String part, String key) {
		String prefix = key + "={";
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
