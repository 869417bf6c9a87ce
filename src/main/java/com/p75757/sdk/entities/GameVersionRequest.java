/*
 * Public fields app_id, dist, game_ver (a string) and an int ver.
 */
package com.p75757.sdk.entities;

public class GameVersionRequest {
	public String app_id;
	public String dist;
	public String game_ver;
	public int ver;
}
