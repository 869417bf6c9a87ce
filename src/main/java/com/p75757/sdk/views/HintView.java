package com.p75757.sdk.views;

/**
 * The coin pay screen: messages, the loading state while an order is paid, and the not-logged-in
 * prompt.
 */
public interface HintView {

    void showMessage(String message);
    void hideLoading();
    void showLoading();
    void showNotLoggedIn();
}
