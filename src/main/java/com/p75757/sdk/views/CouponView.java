package com.p75757.sdk.views;

/**
 * The mobile sign-up form: its fields, messages, the loading state, the SMS countdown and the
 * start of the sign-up.
 */
public interface CouponView {

    String getPhone();
    String getCode();

    void showMessage(String message);

    void showLoading();
    void startCountdown();
    void hideLoading();
    void startLogin(int loginType);
}
