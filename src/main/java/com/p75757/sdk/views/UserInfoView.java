package com.p75757.sdk.views;

/**
 * User identity data and account actions.
 */
public interface UserInfoView {

    String getUserName();
    String getUserId();
    String getNickname();
    String getAvatarUrl();

    void setAccessToken(String token);

    void onLogin();
    void onLogout();
    void onRegister();
}
