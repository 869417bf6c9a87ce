/*
 * Takes either an IOException or the raw OkHttp response with its parsed body.
 */
package com.p75757.sdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface ApiCallback<T> {

    void onFailure(Call call, IOException e);

    void onSuccess(Call call, Response response, T d);
}
