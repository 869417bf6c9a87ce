/*
 * Plain public-field holder for ver, app_id and dist; no methods.
 */
package com.p75757.sdk.entities;

public class AppInfoRequest {
	public int ver;
	public String app_id;
	public String dist;
}
