/*
 * Adds to ChargeCallback a hook that takes the loaded user profile.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.UserProfileResponse;

public interface UserInfoListener extends ChargeCallback {
    void onUserInfoLoaded(UserProfileResponse resp);
}
