package com.p75757.sdk.views;

/**
 * Coupon data and actions, with a count setter.
 */
public interface CouponView {

    String getCouponCode();
    String getCouponTitle();

    void setCouponCode(String code);

    void onUse();
    void onHide();
    void onRefresh();
    void setCount(int count);
}
