package com.p75757.sdk.views;

/**
 * The logging-in screen: a message on failure, a retry once the session key is refreshed, and its
 * end.
 */
public interface MessageView {

    void showMessage(String message);
    void retryLogin();
    void hide();
}
