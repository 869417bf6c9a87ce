/*
 * Callbacks a paged gift-item loader uses to report a failure, a loaded page with its counters, or
 * a finished refresh.
 */
package com.payment.sdk.presenters;

import com.p75757.sdk.entities.GiftItem;

import java.util.ArrayList;

public interface ListPresenterContract extends ResultCallback {
    void onLoadFailed(String msg);
    void onPageLoaded(ArrayList<GiftItem> list, int currentPage, int totalPages);
    void onRefreshDone();
}
