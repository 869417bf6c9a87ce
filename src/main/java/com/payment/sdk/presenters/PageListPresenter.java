/*
 * Loads a paged list of gift items into a ListAdapter and drives a PageView. loadPage records the
 * page and asks CouponListModel for it; onPageLoaded fills the adapter and sets the next page on
 * the view. The adapter is created once, in the constructor, with this presenter, and
 * createItemView and getItem pass calls between it and the view. The stored page lets onRetry ask
 * for the same page again.
 */
package com.payment.sdk.presenters;

import android.view.View;

import com.p75757.sdk.entities.GiftItem;
import com.lanbefen.sdk.models.CouponListModel;
import com.p75757.sdk.views.CouponViewHolder;
import com.p75757.sdk.views.ListAdapter;
import com.p75757.sdk.views.PageView;

import java.util.ArrayList;

public class PageListPresenter implements ListPresenterContract {
    public PageListPresenter(PageView view) {
        this.view = view;
        adapter = new ListAdapter(this);
    }

    PageView view;
    int page;
    ListAdapter adapter;

    public void loadPage(int page) {
        this.page = page;
        CouponListModel couponList = new CouponListModel(this);
        view.showLoading();
        couponList.loadCoupons(page);
    }

    public ListAdapter getAdapter() {
        return adapter;}

    @Override
    public void onLoadFailed(String msg) {
        view.hideLoading();
        view.showError(msg);
    }

    public View createItemView(CouponViewHolder holder) {
        return view.createItemView(holder);
    }

    public GiftItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onServerError() {
        view.hideLoading();
        view.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onServerFault() {
        view.hideLoading();
        view.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onRetry() {
        loadPage(page);
    }

    @Override
    public void onServerBusy() {
        view.hideLoading();
        view.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        view.hideLoading();
        view.showError("网络不可用");
    }

    /**
     * Zero current and zero total pages shows the empty state. With pages left, for example page 2
     * of 5, the next page is set to 3 with the flag false. On the last page, 5 of 5, it resets to
     * 1 with the flag true.
     */
    @Override
    public void onPageLoaded(ArrayList<GiftItem> list, int currentPage, int totalPages) {
        adapter.setItems(list);
        view.hideLoading();
        if (0 == currentPage && 0 == totalPages) {
            view.showEmpty();
        } else if (currentPage < totalPages) {
            view.setNextPage(currentPage + 1, false);
        } else {
            view.setNextPage(1, true);
        }
    }

    @Override
    public void onRefreshDone() {
        view.hideLoading();
        view.onRefresh();
    }
}
