package com.p75757.sdk.views;

import android.view.View;

/**
 * The coupon list: messages, the loading state, item views and the page to load next.
 */
public interface PageView {

    void showError(String message);
    void showLoading();
    void hideLoading();
    void onRefresh();

    View createItemView(CouponViewHolder holder);
    void setNextPage(int nextPage, boolean isLast);
    void showEmpty();
}
