/*
 * Extends BaseResponse with link, id and img fields; no methods.
 */
package com.p75757.sdk.entities;

public class BannerResponse extends BaseResponse {
	public String link;
	public int id;
	public String img;
}
