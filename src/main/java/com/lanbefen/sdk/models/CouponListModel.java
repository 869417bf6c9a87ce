/*
 * Loads one page of coupons for the current app from the backend. It reports the page, the end of
 * a refresh, or an error to the list presenter.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftListResponse;
import com.p75757.sdk.entities.PagedRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.ListPresenterContract;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CouponListModel {
    final ListPresenterContract presenter;
    final ApiRequester client;

    public CouponListModel(ListPresenterContract presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * The page number goes to the server unchanged. The presenter receives the reply's own page
     * and page_total, so paging state follows the server.
     */
    public void loadCoupons(final int page) {
        Log.d("debug", "get coupon list");

        PagedRequest pagedRequest = new PagedRequest();
        pagedRequest.app_id = SdkCommon.getAppId();
        pagedRequest.page = page;
        pagedRequest.ver = 3;

        client.getCouponList(pagedRequest, new ApiCallback<GiftListResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, GiftListResponse listData) {
                // Every non-2xx code, 403 included, is reported as a server error.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onServerError();
                        return;
                    }
                    presenter.onServerError();
                    return;
                }

                // Status -14 only ends the refresh, with no error text. Any other non-1 status
                // passes the server's msg to onLoadFailed.
                if (listData.status == 1) {
                    presenter.onPageLoaded(listData.data, listData.page, listData.page_total);
                } else if (listData.status == -14) {
                    presenter.onRefreshDone();
                } else {
                    presenter.onLoadFailed(listData.msg);
                }
            }
        });
    }
}
