/*
 * Asks the server whether a red envelope may be offered for this app id and distribution channel.
 * The presenter's showRedPacket is called only when the HTTP call succeeded and both status and
 * can_show equal 1. A network failure only prints its stack trace, and every other reply is
 * dropped, so the presenter hears nothing unless the envelope is to be shown.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.ConfigRequest;
import com.p75757.sdk.entities.ShowResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.TradePresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RedEnvelopeModel {

    final ApiRequester requester;
    TradePresenter presenter;

    public RedEnvelopeModel(TradePresenter presenter) {
        this.presenter = presenter;
        requester = ApiRequester.getInstance();
    }

    public void checkRedEnvelope() {
        ConfigRequest rq = new ConfigRequest();
        rq.app_id = SdkCommon.getAppId();
        rq.dist = SdkCommon.getDistChannel();
        rq.ver = 3;

        requester.showRedEnvelope(rq, new ApiCallback<ShowResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Call call, Response response, ShowResponse resp) {
                // isSuccessful() is tested first, and && short-circuits, so resp fields are read
                // only for a 2xx reply.
                if (response.isSuccessful() && resp.status == 1 && resp.can_show == 1) {
                    presenter.showRedPacket();
                }
            }
        });
    }
}
