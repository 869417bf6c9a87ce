/*
 * Caches string values in an LruCache and tracks each key's expiry in a separate map; get ignores
 * expiry, which only remainingTtl reports.
 */
package com.p75757.sdk.cache;

import android.support.v4.util.LruCache;

import java.util.HashMap;

public class CacheStore {
    private HashMap<String, Long> expiries;
    private LruCache<String, String> values;

    public CacheStore() {
        int maxSize = (int)Runtime.getRuntime().maxMemory() / 8;
        this.values = new LruCache<String, String>(maxSize);
        this.expiries = new HashMap<String, Long>();
    }

    public void put(String key, String value, long ttl) {
        this.values.put(key, value);
        this.expiries.put(key, System.currentTimeMillis() + ttl * 1000L);
    }

    public String get(String key) {
        return this.values.get(key);
    }

    /**
     * ttl is given in seconds and the result is in milliseconds: a ttl of 60 gives 50000 ten
     * seconds later, and an unknown key gives 0.
     */
    public long remainingTtl(String key) {
        Long ttl = this.expiries.get(key);
        return ttl == null?0L:ttl.longValue() - System.currentTimeMillis();
    }
}
