/*
 * Keeps the one coupon picked for the current order in a lazily created shared instance. Every
 * setter writes, and every getter reads, that same single field, so the last setter called wins.
 */
package com.p75757.sdk.cache;

import com.p75757.sdk.entities.GiftItem;

/**
 * 当前订单选中的优惠券
 */
public class CouponManager {
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static CouponManager instance;

	private GiftItem selectedCoupon;

	public static CouponManager getInstance() {
		if (instance == null)
			instance = new CouponManager();
		return instance;
	}

	public GiftItem getSelectedCoupon() {
		return selectedCoupon;
	}

	public GiftItem getSelectedItem() {
		return selectedCoupon;
	}

	public void setSelectedCoupon(GiftItem coupon) {
		selectedCoupon = coupon;
	}

	public void selectCoupon(GiftItem coupon) {
		selectedCoupon = coupon;
	}

	public void addGift(GiftItem coupon) {
		selectedCoupon = coupon;
	}
}
