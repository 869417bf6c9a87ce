/*
 * Extends BaseResponse with a single string field named sign.
 */
package com.p75757.sdk.entities;

public class SignResponse extends BaseResponse {
	public String sign;
}
