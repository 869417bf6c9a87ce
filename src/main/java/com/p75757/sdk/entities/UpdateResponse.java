/*
 * Extends BaseResponse with download_ver, download_link, download_msg and game_size.
 */
package com.p75757.sdk.entities;

public class UpdateResponse extends BaseResponse {
	public int download_ver;
	public String download_link;
	public String download_msg;
	public String game_size;
}
