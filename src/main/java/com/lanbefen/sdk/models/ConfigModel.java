/*
 * Asks the server for its key config through SecurityClient and stores the raw response body in
 * SdkCommon. fetchConfig sends one getKey request, and the OkHttp callback sorts the result into
 * network error, cancel or success. Each presenter call is posted to the main looper, so the
 * presenter runs on the main thread rather than on the callback thread.
 */
package com.lanbefen.sdk.models;

import android.os.Handler;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.net.SecurityClient;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ConfigModel {
    private final SecurityClient client;
    private final ChargeCallback presenter;

    public ConfigModel(ChargeCallback presenter) {
        this.presenter = presenter;
        client = SecurityClient.getInstance();
    }

    /**
     * Fetches the server key config. An unknown host is reported as a network error, and any other
     * I/O failure or non-2xx response as a cancel. The presenter hears on the main thread, since it
     * goes on to the screens.
     */
    public void fetchConfig() {
        // The Handler takes the main looper of the SDK context rather than the calling thread's
        // looper, so posts made from the OkHttp callback still run on the main thread.
        final Handler mainHandler = new Handler(SdkCommon.getContext().getMainLooper());
        client.getKey(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof UnknownHostException) {
                            presenter.onNetworkError();
                        } else {
                            presenter.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response's body is never read, so it is closed here before the
                // cancel is posted.
                if (!response.isSuccessful()) {
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.onCancel();
                        }
                    });
                } else {
                    // string() reads the whole body and closes it. The config is stored before
                    // onSuccess is posted, so the presenter can already read it when it runs.
                    SdkCommon.setServerConfig(response.body().string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.onSuccess();
                        }
                    });
                }
            }
        });
    }
}
