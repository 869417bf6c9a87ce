/*
 * Public fields ver, token and imei; no methods or logic.
 */
package com.p75757.sdk.entities;

public class LogoutRequest {
	public int ver;
	public String token;
	public String imei;
}
