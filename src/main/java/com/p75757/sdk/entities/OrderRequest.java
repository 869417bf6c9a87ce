/*
 * Public fields for app and dist ids, amount, cp_order_id, ext_info, product_name, coupon_id and
 * ver.
 */
package com.p75757.sdk.entities;

public class OrderRequest {
	public String app_id;
	public String dist_id;
	public long amount;
	public String cp_order_id;
	public String ext_info;
	public String product_name;
	public long coupon_id;
	public int ver;
}
