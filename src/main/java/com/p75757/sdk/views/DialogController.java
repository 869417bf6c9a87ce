package com.p75757.sdk.views;

import android.app.Activity;

/**
 * The recharge screen: the amount, the loading state, messages, the not-logged-in prompt and the
 * outcome of a recharge.
 */
public interface DialogController {

    void showCancelled(String message);

    void showLoading();
    void showRecharged();
    void showNotLoggedIn();

    Activity getActivity();
    void hideLoading();

    void showFailure(String message);

    void showMessage(String message);

    int getAmount();
    void setDelay(long delay);
}
