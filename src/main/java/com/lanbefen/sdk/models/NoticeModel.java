/*
 * Claims a red packet for this app and channel with one getRedEnvelope request. It reports the
 * outcome to a TradePresenter as either a result message or a failure.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AppInfoRequest;
import com.p75757.sdk.entities.ReceiveResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.TradePresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeModel {
    final ApiRequester client;
    final TradePresenter presenter;

    public NoticeModel(TradePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Grabs the red packet. Every outcome other than a non-empty get_msg with status 1 is shown as
     * a failed grab, including network failure.
     */
    public void grabRedPacket() {
        // The request carries only ver, app id and channel; no user field is set here.
        AppInfoRequest request = new AppInfoRequest();
        request.ver = 3;
        request.app_id = SdkCommon.getAppId();
        request.dist = SdkCommon.getDistChannel();

        client.getRedEnvelope(request, new ApiCallback<ReceiveResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.showRedPacketFailed();
            }

            @Override
            public void onSuccess(Call call, Response response, ReceiveResponse entity) {
                // The checks short-circuit in order, so get_msg is read only once the response is
                // 2xx and status is 1. An empty get_msg still counts as a failed grab.
                if (response.isSuccessful() && entity.status == 1 && entity.get_msg.length() > 0) {
                    presenter.showRedPacketResult(entity.get_msg);
                } else {
                    presenter.showRedPacketFailed();
                }
            }
        });
    }
}
