/*
 * Extends BaseResponse with id, real_amount (a long) and wx_app_id.
 */
package com.p75757.sdk.entities;

public class WxOrderResponse extends BaseResponse {
	public String id;
	public long real_amount;
	public String wx_app_id;
}
