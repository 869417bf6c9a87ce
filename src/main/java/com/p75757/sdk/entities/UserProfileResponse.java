/*
 * Extends BaseResponse with username, mobile, pwd_changed, and balance held as a string.
 */
package com.p75757.sdk.entities;

public class UserProfileResponse extends BaseResponse {
	public String username;
	public String mobile;
	public int pwd_changed;
	public String balance;
}
