/*
 * Public fields mobile and ver; no methods or other logic.
 */
package com.p75757.sdk.entities;

public class MobileCheckRequest {
	public String mobile;
	public int ver;
}
