/*
 * Extends BaseResponse with a single int field named can_show.
 */
package com.p75757.sdk.entities;

public class ShowResponse extends BaseResponse {
	public int can_show;
}
