/*
 * Extends BaseResponse with a single long field named balance, nothing else.
 */
package com.p75757.sdk.entities;

public class BalanceResponse extends BaseResponse {
	public long balance;
}
