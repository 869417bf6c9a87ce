package com.p75757.sdk.views;

import android.app.Activity;

/**
 * Callbacks a page uses to report errors, close, reload and open links.
 */
public interface DialogController {

    void showError(String message);

    void close();
    void refresh();
    void onRetry();

    Activity getActivity2();
    void onReload();

    void openUrl(String url);

    void showMessage(String message);

    int getStatus();
    void setDelay(long delay);
}
