/*
 * Holds the game's order, with prices in cents, and an optional coupon that lowers the amount to
 * pay.
 */
package com.p75757.sdk;

import com.p75757.sdk.entities.GiftItem;

/**
 * 游戏下单信息，金额以分计
 */
public class PayOrderInfo {
	private String productName;
	private long totalPriceCent;
	private String cooperatorOrderSerial;
	private String extInfo;
	private GiftItem coupon;

	public PayOrderInfo(String productName, long totalPriceCent, String cooperatorOrderSerial, String extInfo) {
		this.productName = productName;
		this.totalPriceCent = totalPriceCent;
		this.cooperatorOrderSerial = cooperatorOrderSerial;
		this.extInfo = extInfo;
	}

	public String getProductName() {
		return productName;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	public String getCooperatorOrderSerial() {
		return cooperatorOrderSerial;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setCoupon(GiftItem coupon) {
		this.coupon = coupon;
	}

	public void clearCoupon() {
		coupon = null;
	}

	public int getCouponId() {
		return coupon == null ? 0 : coupon.id;
	}

	public boolean canUseCoupon() {
		// True with no coupon, or when the order reaches the coupon's threshold: a limit of 1000
		// on a 999 order gives false.
		return coupon == null || coupon.limit_amount <= totalPriceCent;
	}

	// 类型 4 为折扣券（amount 为百分比），其余为代金券（amount 为分）
	public long getCouponPriceCent() {
		if (coupon == null)
			return 0;
		if (coupon.type == 4)
			return totalPriceCent * coupon.amount / 100;
		return coupon.amount;
	}

	public long getNeedPayMoney() {
		// Never negative: a 500 voucher on a 300 order leaves 0.
		return Math.max(0, totalPriceCent - getCouponPriceCent());
	}
}
