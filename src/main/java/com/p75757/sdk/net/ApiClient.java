/*
 * Singleton that sends GET and POST requests through the SDK's shared OkHttpClient and gives the
 * decrypted response text to a StringCallback. Relative paths get the fixed API base URL as a
 * prefix. POST bodies are triple-DES encrypted with the server config value and Base64 encoded.
 * Each response body, whatever its HTTP code, is Base64 decoded and decrypted the same way. Both
 * outcomes are re-posted through a Handler on the main looper, so callbacks run on the Android UI
 * thread.
 */
package com.p75757.sdk.net;

import android.os.Handler;

import com.p75757.sdk.api.SdkCommon;
import com.game.sdk.utils.Base64Util;
import com.game.sdk.utils.TripleDesCipher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    /**
     * Created on the first getInstance call. The constructor reads SdkCommon's client and context,
     * so both must be ready by then.
     */
    private static ApiClient instance = null;
    private OkHttpClient httpClient;
    private Handler mainHandler;

    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        httpClient = SdkCommon.getHttpClient();
        // OkHttp calls back on its own worker threads. This Handler moves each callback onto the
        // UI thread.
        mainHandler = new Handler(SdkCommon.getContext().getMainLooper());
    }

    public void get(String path, final StringCallback callback) {

        // Only a path that begins with "http" is used unchanged. For example, "/setting/ping"
        // becomes the base URL plus "/setting/ping", while a full URL starting with http or https
        // is left as given.
        if (path.indexOf("http") != 0) {
            path = "http://api.sdkhost.example" + path;
        }

        Request request = new Request.Builder().url(path).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // string() reads and consumes the whole body, so it can be read only once.
                // Decryption also runs here on the worker thread, before the hop, so no cipher
                // work happens on the UI thread.
                String respBody = response.body().string();
                final String json = decrypt(respBody);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The Response is passed along unchanged, so callers still judge the HTTP
                        // code themselves, even though the body was decrypted regardless of it.
                        callback.onSuccess(call, response, json);
                    }
                });
            }
        });
    }

    public void post(String path, String body, final StringCallback callback) {

        if (path.indexOf("http") != 0) {
            path = "http://api.sdkhost.example" + path;
        }

        // Only POST encrypts a body. GET sends none and decrypts only the reply.
        Request request = new Request.Builder().url(path)
                .post(RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), encrypt(body))).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String respBody = response.body().string();
                final String json = decrypt(respBody);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(call, response, json);
                    }
                });
            }
        });
    }

    /**
     * Uses the server config string as the key and returns Base64 text, which fits a text request
     * body.
     */
    public String encrypt(String body) {
        byte[] result = TripleDesCipher.encrypt(body, SdkCommon.getServerConfig());
        return Base64Util.encode(result);
    }

    /**
     * Reverses encrypt: Base64 decode first, then decrypt with the config value as bytes.
     * String.getBytes() uses the default charset, which is UTF-8 on Android.
     */
    public String decrypt(String body) {
        byte[] bytes = Base64Util.decode(body);
        return TripleDesCipher.decrypt(bytes, SdkCommon.getServerConfig().getBytes());
    }
}
