/*
 * Public fields str and ver; no methods or other logic.
 */
package com.p75757.sdk.entities;

public class StringRequest {
	public String str;
	public int ver;
}
