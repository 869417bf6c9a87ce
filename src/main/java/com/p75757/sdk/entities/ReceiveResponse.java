/*
 * Extends BaseResponse with a single string field named get_msg.
 */
package com.p75757.sdk.entities;

public class ReceiveResponse extends BaseResponse {
	public String get_msg;
}
