/*
 * Extends BaseResponse with one string field named flag, nothing else.
 */
package com.p75757.sdk.entities;

public class FlagResponse extends BaseResponse {
	public String flag;
}
