package com.p75757.sdk.views;

import android.app.Activity;

/**
 * The pay centre: the loading state, messages, the not-logged-in prompt, the coupon state, the red
 * packet and the end of the page.
 */
public interface GameView {

    void showRedPacketResult(String message);
    void showLoading();
    void hideLoading();
    void showNotLoggedIn();
    Activity getGameActivity();
    void finishPage();
    void setCouponState(int state);
    void setRedPacketVisible(boolean visible);
    void showError(String message);
}
