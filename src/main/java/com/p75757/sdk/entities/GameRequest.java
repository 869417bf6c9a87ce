/*
 * Public fields app_id, ver and dist; no methods or logic.
 */
package com.p75757.sdk.entities;

public class GameRequest {
	public String app_id;
	public int ver;
	public String dist;
}
