package com.p75757.sdk.views;

/**
 * The SMS step of a password reset: phone and code fields, the loading state, messages, the
 * countdown before the code may be sent again, and the move on to the password step.
 */
public interface LoginView {

    String getPhone();
    String getCode();
    void showPasswordStep(String resetToken);
    void showLoading();
    void hideLoading();
    void showError(String message);
    void startCountdown();
}
