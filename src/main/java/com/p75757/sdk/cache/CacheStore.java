package com.p75757.sdk.cache;

import android.support.v4.util.LruCache;

import java.util.HashMap;

/**
 * String cache with per-key expiry; expiry is recorded but get does not check it.
 */
public class CacheStore {
    private HashMap<String, Long> expiries;
    private LruCache<String, String> values;

    public CacheStore() {
        // Size is counted in entries, since sizeOf is not overridden: an eighth of max heap bytes
        // as an entry count.
        int maxSize = (int)Runtime.getRuntime().maxMemory() / 8;
        this.values = new LruCache(maxSize);
        this.expiries = new HashMap();
    }

    public void put(String key, String value, long ttl) {
        this.values.put(key, value);
        // ttl is in seconds; e.g. ttl 60 stores now plus 60000 ms.
        this.expiries.put(key, Long.valueOf(System.currentTimeMillis() + ttl * 1000L));
    }

    public String get(String key) {
        String result = (String)this.values.get(key);
        return result == null?null:result;
    }

    /**
     * Milliseconds left, negative once expired, 0 for unknown keys.
     */
    public long remainingTtl(String key) {
        Long ttl = (Long)this.expiries.get(key);
        return ttl == null?0L:ttl.longValue() - System.currentTimeMillis();
    }
}
