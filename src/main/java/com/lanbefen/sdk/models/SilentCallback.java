package com.lanbefen.sdk.models;

/**
 * A callback for loads whose only job is to fill the cache: every result is ignored.
 */
public class SilentCallback implements ChargeCallback {
    /**
     * Every method does nothing, so this fits wherever a ChargeCallback is required.
     */
    public void onNetworkError() {}
    public void onAuthExpired() {}
    public void onServerError() {}
    public void onFailure(String msg) {}
    public void onSuccess() {}
    public void onCancel() {}
    public void onData(Object data) {}
}
