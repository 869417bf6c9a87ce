package com.p75757.sdk.views;

import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.entities.UserProfileResponse;

/**
 * The user centre: the QQ group link, the loading state, messages, the not-logged-in prompt and
 * what the server has for the account.
 */
public interface OrderView {

    void setQqGroupUrl(String url);
    void showLoading();
    void hideLoading();
    void showNotLoggedIn();
    void showMessage(String message);

    void showRedPoint(NoticeCountResponse counter);
    void showRecommend(NewsListResponse newsList);
    void showProfile(UserProfileResponse profile);
}
