package com.p75757.sdk.views;

import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.entities.UserProfileResponse;

/**
 * Loading, empty and error states plus data display; each show method takes the response type
 * named in its signature.
 */
public interface OrderView {

    void showDialog(String url);
    void onLoad();
    void onEmpty();
    void onError();
    void showTip(String tip);

    void showOrder(NoticeCountResponse noticeCount);
    void showUser(NewsListResponse newsList);
    void showGift(UserProfileResponse giftList);
}
