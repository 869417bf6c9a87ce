package com.p75757.sdk.views;

/**
 * The password step of a password reset: its values, the loading state, messages and the end.
 */
public interface UserInfoView {

    String getPassword();
    String getRepeatPassword();
    String getMobile();
    String getResetToken();

    void showError(String message);

    void showLoading();
    void hideLoading();
    void onPasswordReset();
}
