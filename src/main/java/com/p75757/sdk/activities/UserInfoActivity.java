package com.p75757.sdk.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.sdk.fragments.PresenterBinder;
import com.game.sdk.fragments.UserInfoFragment;
import com.p75757.sdk.api.Callback2;

/**
 * 用户中心窗口，由悬浮图标打开
 */
public class UserInfoActivity extends FragmentActivity implements PresenterBinder {
    static final int CONTAINER_ID = 10000003;

    Callback2 backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, new UserInfoFragment()).commit();
        }
    }

    @Override
    public void bindPresenter(Callback2 cb) {
        backCallback = cb;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.onComplete();
        } else {
            super.onBackPressed();
        }
    }
}
