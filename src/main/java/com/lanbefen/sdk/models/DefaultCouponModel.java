/*
 * Asks the backend for the coupon to preselect for a given amount and hands it, or null, to the
 * trade presenter through handleGift.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftDetailResponse;
import com.p75757.sdk.entities.RechargeRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.TradePresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DefaultCouponModel {
    private static final String TAG = "DefaultCoupon";

    final TradePresenter presenter;
    final ApiRequester client;

    public DefaultCouponModel(TradePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Every path ends with handleGift, passing null on any failure, so the caller
     * always gets an answer.
     */
    public void requestDefaultCoupon(long amount) {
        RechargeRequest request = new RechargeRequest();
        request.ver = 3;
        request.amount = amount;
        request.app_id = SdkCommon.getAppId();
        // The channel goes in the dist field here, unlike the dist_id field used by the order
        // requests.
        request.dist = SdkCommon.getDistChannel();

        client.getDefaultCoupon(request, new ApiCallback<GiftDetailResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error callback comes first and handleGift(null) second, so the presenter
                // sees the error before the empty result.
                presenter.onNetworkError();
                presenter.handleGift(null);
            }

            @Override
            public void onSuccess(Call call, Response response, GiftDetailResponse detail) {

                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        // The key is fetched again for the next request; a coupon lookup resends
                        // no order, as the presenter's own retry would.
                        new ConfigModel(new SilentCallback()).fetchConfig();
                        // This is called right after fetchConfig returns, not from its callback,
                        // so the presenter does not wait for the new config.
                        presenter.handleGift(null);
                        return;
                    }

                    // Other non-2xx codes report a server error before the null gift.
                    presenter.onServerError();
                    presenter.handleGift(null);
                    return;
                }

                // A status-1 reply whose data is null is treated like a failure and yields null.
                if (detail.status == 1 && detail.data != null) {
                    Log.d(TAG, "default coupon is not null");
                    presenter.handleGift(detail.data);
                } else {
                    presenter.handleGift(null);
                }
            }
        });
    }
}
