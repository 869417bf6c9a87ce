/*
 * Public fields request_id, url, ttl, type and body; no methods.
 */
package com.p75757.sdk.entities;

public class CachedRequest {
	public long request_id;
	public String url;
	public long ttl;
	public int type;
	public String body;
}
