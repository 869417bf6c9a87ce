/*
 * Asks the server for the game version info for this app, channel and SDK version, and hands the
 * result to a ChargeCallback. Only a 2xx response with status 1 reaches onData. Any other response
 * goes to onFailure with the entity's msg, and an I/O failure goes to onNetworkError.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GameVersionRequest;
import com.p75757.sdk.entities.UpdateResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GameUpdateModel {
    final ApiRequester client;
    final ChargeCallback presenter;

    public GameUpdateModel(ChargeCallback presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void checkUpdate() {
        GameVersionRequest request = new GameVersionRequest();
        request.app_id = SdkCommon.getAppId();
        request.dist = SdkCommon.getDistChannel();
        // game_ver is filled from the SDK version.
        request.game_ver = SdkCommon.getSdkVersion();
        request.ver = 3;

        Log.d("GameUpdate", "request " +request);
        client.getGameVersion(request, new ApiCallback<UpdateResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, UpdateResponse entity) {
                if (response.isSuccessful()) {
                    if (entity.status == 1) {
                        presenter.onData(entity);
                        return;
                    }
                    Log.d("GameUpdate", "status "+entity.status);
                }
                // Reached both for non-2xx responses and for a 2xx status other than 1, since the
                // success branch returns early.
                presenter.onFailure(entity.msg);
            }
        });
    }
}
