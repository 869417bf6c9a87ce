/*
 * Extends BaseResponse with qq_url and customer_phone strings; no methods.
 */
package com.p75757.sdk.entities;

public class ServiceInfoResponse extends BaseResponse {
	public String qq_url;
	public String customer_phone;
}
