/*
 * Holds the same three public fields as AppInfoRequest: ver, app_id, dist.
 */
package com.p75757.sdk.entities;

public class AppRequest {
	public int ver;
	public String app_id;
	public String dist;
}
