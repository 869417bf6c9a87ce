/*
 * Public fields token, app_id, imei, imsi and ver; no methods.
 */
package com.p75757.sdk.entities;

public class TokenRequest {
	public String token;
	public String app_id;
	public String imei;
	public String imsi;
	public int ver;
}
