package com.p75757.sdk.views;

import android.app.Activity;

/**
 * Game lifecycle, loading and error callbacks.
 */
public interface GameView {

    void showToast(String message);
    void onShow();
    void onHide();
    void showNotLoggedIn();
    Activity getGameActivity();
    void finishPage();
    void setLevel(int level);
    void setLoading(boolean visible);
    void showError(String message);
}
