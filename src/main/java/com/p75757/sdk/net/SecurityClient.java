/*
 * Singleton that fetches key data from the server's get-key endpoint and hands it on as an
 * ordinary OkHttp response. The body arrives Base64 encoded and RSA encrypted. decrypt reverses
 * this with a public key read from a system property, falling back to the embedded Base64 key. The
 * decrypted text replaces the body in a rebuilt Response, so the caller's Callback reads plain
 * text from response.body(). Unlike ApiRequester, callbacks here run on OkHttp's worker thread,
 * not the main looper.
 */
package com.p75757.sdk.net;

import com.p75757.sdk.api.SdkCommon;
import com.game.sdk.utils.Base64Util;
import com.game.sdk.utils.RsaUtil;

import java.io.IOException;
import java.security.PublicKey;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SecurityClient {
    private static SecurityClient instance;
    private OkHttpClient httpClient;

    /**
     * The key text is parsed again on every encrypt or decrypt call. A malformed property value
     * shows up only as a null result from those helpers.
     */
    private String publicKey = System.getProperty("com75757.publicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaHS6NLu/EFbsfz4hNTZglULD0\n" +
            "0m7zVupk1NXloL+4dXARUS4RJLQc7TxPcn67ADlgtSY2Qy5gFCVcHK0E61sCtFfO\n" +
            "vSocxrcAGVy9qfzJRMu5iZlZoUrWxRdV7m04UcmhmwXR4oRMG7RixLZSgq6ow28b\n" +
            "MYyNk/aoCmNXwznvmwIDAQAB");


    public static SecurityClient getInstance() {
        if (null == instance) {
            instance = new SecurityClient();
        }
        return instance;
    }

    private SecurityClient() {
        httpClient = SdkCommon.getHttpClient();
    }

    /**
     * A plain GET with no request body. The callback's onResponse and onFailure run on an OkHttp
     * background thread, so UI work there must be posted by the caller.
     */
    public void getKey(final Callback callback) {
        String url = "http://api.sdkhost.example" + "/security/get-key";
        Request request = new Request.Builder().url(url).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body has to be fully read here, because it is replaced below and an OkHttp
                // body can be consumed only once.
                String json = response.body().string();
                json = decrypt(json);
                // decrypt returns null for any exception, such as bad Base64, wrong padding or a
                // bad key. That case is reported as an IOException, so the caller never receives
                // ciphertext.
                if (json == null) {
                    callback.onFailure(call, new IOException("undecryptable key"));
                    return;
                }
                // Copies request, protocol, code, message, handshake, headers and the linked
                // responses, and swaps only the body. The original status code is kept, so a
                // non-2xx reply whose body decrypts still arrives at onResponse.
                response = new Response.Builder().request(response.request())
                        .protocol(response.protocol()).code(response.code())
                        .message(response.message()).handshake(response.handshake())
                        .headers(response.headers()).body(ResponseBody.create(MediaType.parse("text/html; charset=UTF-8"), json))
                        .networkResponse(response.networkResponse()).cacheResponse(response.cacheResponse())
                        .priorResponse(response.priorResponse()).build();
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Encodes the text with the default charset, encrypts it with the public key and returns
     * Base64. It returns null after printing the stack trace if anything fails.
     */
    private String encrypt(String body) {
        try {
            PublicKey pk = RsaUtil.loadPublicKey(publicKey);
            byte[] bs = RsaUtil.encrypt(body.getBytes(), pk);
            return Base64Util.encode(bs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses the server's encoding. The decrypted bytes become a String in the default charset,
     * and any failure gives null.
     */
    private String decrypt(String body) {
        try {
            PublicKey cert = RsaUtil.loadPublicKey(publicKey);
            return new String(RsaUtil.decrypt(Base64Util.decode(body), cert));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
