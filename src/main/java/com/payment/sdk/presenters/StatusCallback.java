/*
 * Adds load-complete and warning callbacks to the ResultCallback set.
 */
package com.payment.sdk.presenters;

public interface StatusCallback extends ResultCallback {
    void onLoadComplete();
    void onWarning(String msg);
}
