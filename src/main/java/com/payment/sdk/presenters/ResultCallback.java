/*
 * Error and retry callbacks, one per error kind, shared by the list and pay presenters.
 */
package com.payment.sdk.presenters;

public interface ResultCallback {
    void onServerError();
    void onServerFault();
    void onRetry();
    void onServerBusy();
    void onNetworkError();
}
