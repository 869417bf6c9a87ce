/*
 * Plain public-field holder for app_id, dist_id, amount, pay_type and ver.
 */
package com.p75757.sdk.entities;

public class AliPayRequest {
	public String app_id;
	public String dist_id;
	public long amount;
	public String pay_type;
	public int ver;
}
