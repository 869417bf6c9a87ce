/*
 * Extends BaseResponse with four int counts: msg_cnt, new_gift, new_coupon, new_welfare.
 */
package com.p75757.sdk.entities;

public class NoticeCountResponse extends BaseResponse {
	public int msg_cnt;
	public int new_gift;
	public int new_coupon;
	public int new_welfare;
}
