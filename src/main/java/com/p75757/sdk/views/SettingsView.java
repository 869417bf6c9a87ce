package com.p75757.sdk.views;

/**
 * The login form: its two fields, messages, the loading state and the start of a login.
 */
public interface SettingsView {

    String getPassword();
    String getAccount();
    void showMessage(String message);

    void showLoading();
    void hideLoading();
    void startLogin(int loginType);
}
