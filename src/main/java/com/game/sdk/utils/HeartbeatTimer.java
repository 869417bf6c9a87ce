/*
 * Sends a ping every 60 seconds: the constructor builds one AppVersionRequest with the app id,
 * distribution channel and version 3, then schedules pingTask on a java.util.Timer after an
 * initial 60-second delay. On each run the task stamps the same request with the current Unix time
 * in seconds and hands it to the requester's ping, ignoring both the reply and any failure.
 */
package com.game.sdk.utils;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AppVersionRequest;
import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class HeartbeatTimer {

    ApiRequester client;
    AppVersionRequest pingRequest;
    Timer timer;

    public HeartbeatTimer() {
        client = ApiRequester.getInstance();
        pingRequest = new AppVersionRequest();
        pingRequest.app_id = SdkCommon.getAppId();
        pingRequest.dist = SdkCommon.getDistChannel();
        pingRequest.ver = 3;
        timer = new Timer();
        // Pinging starts as soon as an instance is built; the Timer runs the task on its own
        // background thread.
        timer.schedule(pingTask, 60000, 60000);
    }

    /**
     * Field initializers run before the constructor body, so pingTask is already set when the
     * constructor schedules it.
     */
    TimerTask pingTask = new TimerTask() {
        @Override
        public void run() {
            Log.d("debug", "ping");
            // Milliseconds divided by 1000 truncate to whole seconds, e.g. 123456789 ms gives
            // 123456; the one shared request is mutated on the timer thread before each call.
            HeartbeatTimer.this.pingRequest.t = System.currentTimeMillis() / 1000;
            client.ping(pingRequest, new ApiCallback<BaseResponse>() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onSuccess(Call call, Response response, BaseResponse baseResponse) {

                }
            });
        }
    };
}
