/*
 * Extends ChargeCallback with a second success call and an error call that takes a message.
 */
package com.lanbefen.sdk.models;

public interface ResetPasswordView extends ChargeCallback {
    void onSuccess2();
    void onError(String msg);
}
