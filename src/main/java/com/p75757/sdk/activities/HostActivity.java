package com.p75757.sdk.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.sdk.fragments.PresenterBinder;
import com.p75757.sdk.api.Callback2;

/**
 * A dialog-like SDK window with one fragment container of a fixed id; while a web page has bound
 * its callback, Back goes back in the page.
 */
abstract class HostActivity extends FragmentActivity implements PresenterBinder {

    Callback2 backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected void showFirst(Bundle savedInstanceState, int containerId, Fragment first) {
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets restored fragments find their container after recreation.
        container.setId(containerId);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, first).commit();
        }
    }

    @Override
    public void bindPresenter(Callback2 cb) {
        backCallback = cb;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            // While a callback is bound it takes Back completely; the default applies only when
            // none is bound.
            backCallback.onComplete();
        } else {
            super.onBackPressed();
        }
    }
}
