package com.p75757.sdk.entities;

/**
 * 优惠券：type 为 4 时 amount 是折扣百分比，否则是分；limit_amount 为最低订单金额（分）
 */
public class GiftItem {
	public int id;
	public long amount;
	public String amount_txt;
	/**
	 * Read type before amount: with type 4, an amount of 10 means 10 percent, not 10 fen.
	 */
	public int type;
	public long limit_amount;
	public String name;
	public String type_txt;
	public String game;
	public String valid_time;
}
