/*
 * Gets the signed-in user's profile with the same cache-first flow as the settings model, plus a
 * force flag. load delivers any cached profile first and skips the network while the entry's TTL
 * lasts, unless forced. The request carries the current account token, when an account exists, and
 * the device id. A status-1 reply is delivered and then cached as JSON under a fixed key for 5 *
 * 60.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.google.gson.Gson;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.LogoutRequest;
import com.p75757.sdk.entities.UserProfileResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.cache.CacheStore;
import com.game.sdk.utils.Account;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfoModel {

    public static final String USERINFO_CACHE_KEY = "userinfo";

    ChargeCallback callback;
    final ApiRequester requester;
    private CacheStore cache;

    public UserInfoModel(ChargeCallback callback) {
        this.callback = callback;
        requester = ApiRequester.getInstance();
        cache = SdkCommon.getSdkStore();
    }

    /**
     * Equivalent to load(false), so a live cache entry stops the request.
     */
    public void load() {
        load(false);
    }

    /**
     * Worked case: with 120 left on the entry and isForce false, the callback gets one cached
     * onData and nothing is sent. With isForce true it gets the cached onData, then a fetch
     * follows, and a successful reply brings a second onData.
     */
    public void load(boolean isForce) {
        UserProfileResponse resp = readCache();
        // The cached copy is delivered only when both the parsed profile and the callback are
        // non-null.
        if (resp != null && callback != null)  callback.onData(resp);
        if (cache.remainingTtl(USERINFO_CACHE_KEY)  > 0 && !isForce) return;

        fetchUserInfo();
    }

    private void fetchUserInfo() {
        Log.d("debug", "Userinfo from net");
        LogoutRequest req = new LogoutRequest();
        req.ver = 3;
        Account acc = SdkCommon.getAccount();
        // Without an account the token keeps the default value of LogoutRequest, and the request
        // is still sent.
        if (acc != null) req.token = acc.token;
        req.imei = SdkCommon.getDeviceId();

        requester.getUserInfo(req, new ApiCallback<UserProfileResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, UserProfileResponse resp) {
                // HTTP status is checked before resp is read, because a non-2xx reply may carry a
                // null body object.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        callback.onAuthExpired();
                    } else {
                        callback.onServerError();
                    }
                    return;
                }

                // As in SdkSettingModel, saveToCache runs only after onData with a non-null
                // callback, so no callback means no caching.
                if (resp.status == 1) {
                    if (callback != null) {
                        callback.onData(resp);
                        saveToCache(resp);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(resp.msg);
                    }
                }
            }
        });
    }

    protected UserProfileResponse readCache() {
        if (cache != null) {
            String json = cache.get(USERINFO_CACHE_KEY);
            return new Gson().fromJson(json, UserProfileResponse.class);
        } else {
            return null;
        }
    }

    /**
     * A null response or a status other than 1 is ignored. The TTL 5 * 60 is 300, which load
     * compares against via remainingTtl.
     */
    protected void saveToCache(UserProfileResponse resp) {
        if (resp == null) {
            return;
        }

        if (resp.status == 1) {
            if (cache != null) {
                Log.d("debug", "UserInfo put to cache");
                cache.put(USERINFO_CACHE_KEY, new Gson().toJson(resp), 5 * 60);
            }
        }
    }
}
