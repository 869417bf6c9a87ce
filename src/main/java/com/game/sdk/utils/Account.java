/*
 * Plain mutable holder for one stored login: user name, token, app ID and mobile number.
 */
package com.game.sdk.utils;

public class Account {
	public String username;
	public String token;
	public String appId;
	public String mobile;
}
