/*
 * Extends BaseResponse with id and wx_app_id strings; no methods.
 */
package com.p75757.sdk.entities;

public class WxPayResponse extends BaseResponse {
	public String id;
	public String wx_app_id;
}
