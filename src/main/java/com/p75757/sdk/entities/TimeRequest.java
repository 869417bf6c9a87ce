/*
 * Public fields app_id and ver; no methods or other logic.
 */
package com.p75757.sdk.entities;

public class TimeRequest {
	public String app_id;
	public int ver;
}
