package com.p75757.sdk.views;

/**
 * Phone and code login form actions.
 */
public interface LoginView {

    String getPhone();
    String getCode();
    void setCode(String code);
    void onSubmit();
    void onResend();
    void showError(String message);
    void onCancel();
}
