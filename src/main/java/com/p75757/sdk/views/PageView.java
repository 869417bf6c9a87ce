package com.p75757.sdk.views;

import android.view.View;

/**
 * Hooks for a paged view with tabs, loading state and item views.
 */
public interface PageView {

    void showTitle(String title);
    void showLoading();
    void hideLoading();
    void onRefresh();

    View createItemView(CouponViewHolder holder);
    void setTabSelected(int index, boolean selected);
    void onBack();
}
