/*
 * Public fields ver, dist and app_id; no methods or logic.
 */
package com.p75757.sdk.entities;

public class UpdateRequest {
	public int ver;
	public String dist;
	public String app_id;
}
