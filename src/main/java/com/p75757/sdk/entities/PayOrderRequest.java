/*
 * OrderRequest's fields plus pay_type, with coupon_id held as an int rather than a long.
 */
package com.p75757.sdk.entities;

public class PayOrderRequest {
	public String app_id;
	public String dist_id;
	public long amount;
	public String cp_order_id;
	public String ext_info;
	public String pay_type;
	public String product_name;
	public int coupon_id;
	public int ver;
}
