/*
 * Public fields org and ver; no methods or other logic.
 */
package com.p75757.sdk.entities;

public class OrgRequest {
	public String org;
	public int ver;
}
