/*
 * Public fields app_id, dist and ver; no methods or logic.
 */
package com.p75757.sdk.entities;

public class ConfigRequest {
	public String app_id;
	public String dist;
	public int ver;
}
