/*
 * Loads the home recommend list through a cache-then-network pattern kept in the shared SDK store
 * under cacheKey. load first hands any cached list to the listener, then returns while the entry's
 * TTL is positive. Otherwise fetchFromNet requests the list, passes a status-1 result to the
 * listener and writes it back to the cache with a TTL of 300. The listener can therefore hear
 * onData twice in one load: once with the cached copy and once with the fetched one.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.google.gson.Gson;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.DistVersionRequest;
import com.p75757.sdk.entities.NewsListResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.sdk.cache.CacheStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class IndexRecommendModel {
    ChargeCallback listener;
    private CacheStore cache;
    final ApiRequester client;
    public static final String cacheKey = "indexrecommend";

    public IndexRecommendModel(ChargeCallback listener) {
        this.listener = listener;
        this.client = ApiRequester.getInstance();
        this.cache = SdkCommon.getSdkStore();
    }

    public void load() {
        // Whatever readCache returns is shown before the TTL check, which only decides whether a
        // network fetch follows.
        NewsListResponse result = readCache();
        if (result != null)
            listener.onData(result);
        // the cached copy is still fresh, no network request needed
        if (cache != null && cache.remainingTtl(cacheKey) > 0)
            return;
        else
            fetchFromNet();
    }

    private void fetchFromNet() {
        Log.d("debug", "IndexRecommend from net");
        DistVersionRequest request = new DistVersionRequest();
        request.ver = 3;
        request.dist = SdkCommon.getDistChannel();

        client.indexRecommend(request, new ApiCallback<NewsListResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, NewsListResponse entity) {
                // A non-2xx response goes to onAuthExpired for 403 and to onFailure with msg
                // otherwise, and nothing is cached.
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        listener.onAuthExpired();
                    else
                        listener.onFailure(entity.msg);
                    return;
                }
                if (entity.status == 1) {
                    if (listener != null) {
                        // The listener hears before the result is written to the cache.
                        listener.onData(entity);
                        cacheResult(entity);
                    }
                } else {
                    if (listener != null)
                        listener.onFailure(entity.msg);
                }
            }
        });
    }

    protected NewsListResponse readCache() {
        NewsListResponse obj = null;
        if (cache != null) {
            String json = cache.get(cacheKey);
            // If cache.get gives null, Gson returns null for it, and load then skips onData.
            obj = new Gson().fromJson(json, NewsListResponse.class);
        }
        return obj;
    }

    protected void cacheResult(NewsListResponse result) {
        // Only status-1 results are stored, so a failure body never replaces a cached list.
        if (result == null || result.status != 1) {
            return;
        }
        if (cache != null) {
            Log.d("debug", "IndexRecommend put to cache");
            String json = new Gson().toJson(result);
            // The TTL stored here is what remainingTtl in load reads back to decide whether to
            // skip the network.
            cache.put(cacheKey, json, 300L);
        }
    }
}
