/*
 * Public fields app_id, dist, ver and t, with no behaviour of its own.
 */
package com.p75757.sdk.entities;

public class AppVersionRequest {
	public String app_id;
	public String dist;
	public int ver;
	public long t;
}
