/*
 * Adds a message sink and a loaded-profile notification to ResultCallback.
 */
package com.payment.sdk.presenters;

import com.p75757.sdk.entities.UserProfileResponse;

public interface PresenterCallback extends ResultCallback {
    void showMessage(String message);

    void onProfileLoaded(UserProfileResponse profile);
}
