/*
 * Same token, username, mobile, balance and plat_rate fields as AccountResponse.
 */
package com.p75757.sdk.entities;

public class LoginResponse extends BaseResponse {
	public String token;
	public String username;
	public String mobile;
	public long balance;
	public float plat_rate;
}
