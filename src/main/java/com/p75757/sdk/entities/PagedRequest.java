/*
 * Public fields app_id, page and ver; no methods or logic.
 */
package com.p75757.sdk.entities;

public class PagedRequest {
	public String app_id;
	public int page;
	public int ver;
}
