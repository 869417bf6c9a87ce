/*
 * Public fields app_id, imei, imsi, mobile, password and ver.
 */
package com.p75757.sdk.entities;

public class LoginRequest {
	public String app_id;
	public String imei;
	public String imsi;
	public String mobile;
	public String password;
	public int ver;
}
