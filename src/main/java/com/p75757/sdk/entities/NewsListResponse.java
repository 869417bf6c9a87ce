/*
 * Extends BaseResponse with a list of nested Items, each a title and link.
 */
package com.p75757.sdk.entities;

import java.util.ArrayList;

public class NewsListResponse extends BaseResponse {
	public ArrayList<Item> data;

	public static class Item {
		public String title;
		public String link;
	}
}
