/*
 * Public fields ver, amount (a long), app_id and dist; no methods.
 */
package com.p75757.sdk.entities;

public class RechargeRequest {
	public int ver;
	public long amount;
	public String app_id;
	public String dist;
}
