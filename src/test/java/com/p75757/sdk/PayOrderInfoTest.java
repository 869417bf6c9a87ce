/*
 * Checks PayOrderInfo's coupon arithmetic. A type 4 coupon takes its amount as a percent of the
 * order. A type 1 coupon subtracts its amount in cents. The limit of a coupon is compared with the
 * order price to decide whether the coupon can be used.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.p75757.sdk.entities.GiftItem;

import org.junit.Test;

/**
 * The coupon rules of an order, which the pay centre's amounts and pay buttons rest on.
 */
public class PayOrderInfoTest {

    /**
     * Sets only the four fields the order reads, and every other field of GiftItem keeps its
     * default.
     */
    private static GiftItem coupon(int id, int type, long amount, long limit) {
        GiftItem c = new GiftItem();
        c.id = id;
        c.type = type;
        c.amount = amount;
        c.limit_amount = limit;
        return c;
    }

    @Test
    public void aPercentCouponTakesItsShareAndACashCouponItsCents() {
        PayOrderInfo order = new PayOrderInfo("gems", 1990, "cp", "");
        // Twenty percent of 1990 cents is 398, which leaves 1990 - 398 = 1592 to pay.
        order.setCoupon(coupon(3, 4, 20, 0));
        assertEquals(398, order.getCouponPriceCent());
        assertEquals(1592, order.getNeedPayMoney());
        assertEquals(3, order.getCouponId());
        // A new coupon replaces the previous one rather than adding to it, so 1990 - 500 = 1490.
        order.setCoupon(coupon(4, 1, 500, 0));
        assertEquals(1490, order.getNeedPayMoney());
    }

    @Test
    public void aCouponWorthMoreThanTheOrderLeavesNothingToPay() {
        PayOrderInfo order = new PayOrderInfo("gems", 300, "cp", "");
        // 300 - 500 would be -200, and the due amount stops at 0 instead.
        order.setCoupon(coupon(5, 1, 500, 0));
        assertEquals(0, order.getNeedPayMoney());
    }

    @Test
    public void aCouponIsUsableOnlyUpToItsMinimumAndNoneMeansFullPrice() {
        PayOrderInfo order = new PayOrderInfo("gems", 1000, "cp", "");
        // With no coupon set, the order counts as able to take one.
        assertTrue(order.canUseCoupon());
        // The limit is inclusive: 1000 on a 1000-cent order passes, and 1001 is refused.
        order.setCoupon(coupon(6, 1, 100, 1000));
        assertTrue(order.canUseCoupon());
        order.setCoupon(coupon(7, 1, 100, 1001));
        assertFalse(order.canUseCoupon());
        // Clearing resets the id to 0 and the due amount back to the full price.
        order.clearCoupon();
        assertEquals(0, order.getCouponId());
        assertEquals(1000, order.getNeedPayMoney());
    }
}
