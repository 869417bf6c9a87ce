/*
 * Public fields mobile, code and ver; no methods or logic.
 */
package com.p75757.sdk.entities;

public class SmsVerifyRequest {
	public String mobile;
	public String code;
	public int ver;
}
