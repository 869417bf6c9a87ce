/*
 * Extends BaseResponse with a single GiftItem held in data.
 */
package com.p75757.sdk.entities;

public class GiftDetailResponse extends BaseResponse {
	public GiftItem data;
}
