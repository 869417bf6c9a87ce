package com.game.sdk.fragments;

import com.p75757.sdk.api.Callback2;

/**
 * Implemented by the activities that host WebViewFragment: while a callback is bound, Back runs it.
 */
public interface PresenterBinder {
    /**
     * HostActivity treats a null callback as unbound, and Back then does its default.
     */
    void bindPresenter(Callback2 cb);
}
