/*
 * Extends BaseResponse with a list of GiftItem plus page and page_total.
 */
package com.p75757.sdk.entities;

import java.util.ArrayList;

public class GiftListResponse extends BaseResponse {
	public ArrayList<GiftItem> data;
	public int page;
	public int page_total;
}
