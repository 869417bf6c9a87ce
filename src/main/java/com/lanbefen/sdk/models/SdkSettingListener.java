/*
 * Adds to ChargeCallback a hook that takes the loaded setting response.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.ServiceInfoResponse;

public interface SdkSettingListener extends ChargeCallback {
    void onSettingLoaded(ServiceInfoResponse setting);
}
