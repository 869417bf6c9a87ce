/*
 * Loads the SDK setting response cache-first. load sends any cached copy to the ChargeCallback at
 * once and asks the server only when the cache entry's time to live has run out. A status-1 reply
 * from the server is delivered and then stored as JSON under a fixed key. HTTP errors map to the
 * callback's network, auth and server methods, and a non-1 status maps to onFailure with the
 * server's msg.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.google.gson.Gson;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AppRequest;
import com.p75757.sdk.entities.ServiceInfoResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.cache.CacheStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SdkSettingModel {

    /**
     * Shared by readCache, saveToCache and the TTL check in load. Changing it leaves entries
     * stored under the old key unread.
     */
    public final static String SETTING_CACHE_KEY = "sdksetting";
    final ApiRequester requester;
    ChargeCallback callback;

    private CacheStore cache;

    /**
     * The cache store is taken from SdkCommon once, here, and kept for the model's lifetime.
     */
    public SdkSettingModel(ChargeCallback callback) {
        this.callback = callback;
        requester = ApiRequester.getInstance();
        cache = SdkCommon.getSdkStore();
    }

    /**
     * With a live entry the callback gets one onData and no request is made. With an expired entry
     * it can get onData twice, first the cached copy and then the fresh one, so onData must
     * tolerate repeats.
     */
    public void load() {
        ServiceInfoResponse resp = readCache();
        if (resp != null) {
            callback.onData(resp);
        }
        if (cache.remainingTtl(SETTING_CACHE_KEY)>0) return;
        fetchSetting();
    }

    private void fetchSetting() {
        AppRequest r = new AppRequest();
        r.ver = 3;
        r.app_id = SdkCommon.getAppId();
        r.dist = SdkCommon.getDistChannel();
        requester.getSdkSetting(r, new ApiCallback<ServiceInfoResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, ServiceInfoResponse resp) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        callback.onAuthExpired();
                    } else {
                        callback.onServerError();
                    }
                    return;
                }

                // Caching happens only after onData, and only when the callback is non-null. A
                // model with a null callback therefore never stores a reply.
                if(resp.status == 1) {
                    if(SdkSettingModel.this.callback != null) {
                        SdkSettingModel.this.callback.onData(resp);
                        saveToCache(resp);
                    }
                } else {
                    if (SdkSettingModel.this.callback != null) {
                        SdkSettingModel.this.callback.onFailure(resp.msg);
                    }
                }
            }
        });
    }

    /**
     * Returns null when there is no store. Otherwise Gson rebuilds the response from the stored
     * JSON text.
     */
    protected ServiceInfoResponse readCache() {
        if (cache != null) {
            String json = cache.get(SETTING_CACHE_KEY);
            return new Gson().fromJson(json, ServiceInfoResponse.class);
        } else {
            return null;
        }
    }

    private void saveToCache(ServiceInfoResponse resp) {

        if(resp.status == 1) {
            if(cache != null) {
                Log.d("debug", "SdkSetting put to cache");
                // The TTL 60 * 60 * 24 is 86400, against UserInfoModel's 5 * 60 = 300, so settings
                // stay cached 288 times as long as the user profile.
                cache.put(SETTING_CACHE_KEY, new Gson().toJson(resp), 60 * 60 * 24);
            }
        }
    }
}
