/*
 * Keeps the notice count in the shared SDK store under REDPOINT_KEY. refresh hands any cached
 * count to the listener, then skips the network while the entry has TTL left, unless force is
 * true. A fetched status-1 count is only written to the cache, with a TTL of 300, so it reaches
 * the listener on a later refresh. Failures are reported at once.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.google.gson.Gson;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GameRequest;
import com.p75757.sdk.entities.NoticeCountResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.cache.CacheStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RedPointModel {
    private ChargeCallback listener;
    private CacheStore cache;
    final ApiRequester client;

    public RedPointModel(ChargeCallback listener) {
        this.listener = listener;
        this.client = ApiRequester.getInstance();
        this.cache = SdkCommon.getSdkStore();
    }

    public void refresh(boolean force) {
        // The cached count is delivered even when force is true, before the network call starts.
        NoticeCountResponse result = readCache();
        if (result != null && listener != null) {
            listener.onData(result);
        }
        // a fresh cached copy is enough unless a reload is forced
        if (cache.remainingTtl(REDPOINT_KEY) > 0 && !force) {
            return;
        }

        fetchFromNet();
    }

    private void fetchFromNet() {
        GameRequest request = new GameRequest();
        request.app_id = SdkCommon.getAppId();
        request.ver = 3;
        request.dist = SdkCommon.getDistChannel();

        client.getRedPoint(request, new ApiCallback<NoticeCountResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, NoticeCountResponse entity) {
                // 403 goes to onAuthExpired and other non-2xx codes go to onServerError. A 2xx
                // body with a status other than 1 triggers no callback at all.
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        listener.onAuthExpired();
                    else
                        listener.onServerError();
                } else {
                    if (entity.status == 1) {
                        cacheResult(entity);
                    }
                }
            }
        });
    }


    public static final String REDPOINT_KEY = "redpoint";

    protected NoticeCountResponse readCache() {
        NoticeCountResponse obj = null;
        if (cache != null) {
            String json = cache.get(REDPOINT_KEY);
            // If cache.get gives null, Gson returns null, and refresh then skips onData.
            obj = new Gson().fromJson(json, NoticeCountResponse.class);
        }
        return obj;
    }


    protected void cacheResult(NoticeCountResponse result) {
        // Only status-1 counts are stored, so a failed response cannot replace a cached count.
        if (result == null || result.status != 1) {
            return;
        }
        if (cache != null) {
            Log.d("debug", "UserInfo put to cache");
            String json = new Gson().toJson(result);
            cache.put(REDPOINT_KEY, json, 300L);
        }
    }
}
