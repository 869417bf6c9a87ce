/*
 * Extends BaseResponse with img and link strings; no methods.
 */
package com.p75757.sdk.entities;

public class ImageLinkResponse extends BaseResponse {
	public String img;
	public String link;
}
