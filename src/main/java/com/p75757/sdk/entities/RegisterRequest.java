/*
 * Public fields mobile, flag, password and ver; no methods.
 */
package com.p75757.sdk.entities;

public class RegisterRequest {
	public String mobile;
	public String flag;
	public String password;
	public int ver;
}
