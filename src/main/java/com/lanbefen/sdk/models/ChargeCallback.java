/*
 * Callback contract for charge errors, failure, success, cancellation and data.
 */
package com.lanbefen.sdk.models;

public interface ChargeCallback {
    void onNetworkError();
    void onAuthExpired();
    void onServerError();
    void onFailure(String msg);
    void onSuccess();
    void onCancel();
    void onData(Object data);
}
