/*
 * A ChargeCallback under another name, adding no methods.
 */
package com.lanbefen.sdk.models;

public interface RecommendView extends ChargeCallback{
}
