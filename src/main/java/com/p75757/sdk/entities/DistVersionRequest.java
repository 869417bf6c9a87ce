/*
 * Public fields ver and dist; no methods or other logic.
 */
package com.p75757.sdk.entities;

public class DistVersionRequest {
	public int ver;
	public String dist;
}
