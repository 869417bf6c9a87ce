/*
 * Same single sign field as SignResponse, added to BaseResponse.
 */
package com.p75757.sdk.entities;

public class SignedResponse extends BaseResponse {
	public String sign;
}
