/*
 * Lazily created singleton that fetches images asynchronously with the SDK's shared OkHttp client.
 * It prefixes a fixed base address onto relative paths and hands the response to the caller's
 * callback.
 */
package com.p75757.sdk.cache;

import com.p75757.sdk.api.SdkCommon;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ImageLoader {
    private static ImageLoader instance;
    final String baseUrl = "http://img.pay.example/";
    private OkHttpClient client;

    public static ImageLoader getInstance() {
        if(instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    private ImageLoader() {
        this.client = SdkCommon.getHttpClient();
    }

    public void load(String url, Callback callback) {
        // A url that does not start with "http", e.g. "a/b.png", is appended to baseUrl.
        if(url.indexOf("http") != 0) {
            url = baseUrl + url;
        }

        Request req = new Request.Builder().url(url).build();
        this.client.newCall(req).enqueue(callback);
    }
}
