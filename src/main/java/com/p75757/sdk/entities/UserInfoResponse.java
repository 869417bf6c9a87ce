/*
 * Extends BaseResponse with username, mobile, a long balance and plat_rate.
 */
package com.p75757.sdk.entities;

public class UserInfoResponse extends BaseResponse {
	public String username;
	public String mobile;
	public long balance;
	public float plat_rate;
}
