/*
 * Same two fields as MobileCheckRequest, mobile and ver, nothing more.
 */
package com.p75757.sdk.entities;

public class MobileRequest {
	public String mobile;
	public int ver;
}
