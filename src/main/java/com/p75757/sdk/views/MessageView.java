package com.p75757.sdk.views;

/**
 * Shows or hides a simple text message.
 */
public interface MessageView {

    void showMessage(String message);
    void show();
    void hide();
}
