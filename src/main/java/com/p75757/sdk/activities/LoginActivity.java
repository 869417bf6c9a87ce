package com.p75757.sdk.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.sdk.fragments.LoginFragment;
import com.game.sdk.fragments.PresenterBinder;
import com.p75757.sdk.api.Callback2;

/**
 * 登录窗口：游戏登录时必须完成，切换帐号（can_close）时可以关闭
 */
public class LoginActivity extends FragmentActivity implements PresenterBinder {
    static final int CONTAINER_ID = 10000001;

    boolean canClose;
    Callback2 backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        canClose = getIntent().getBooleanExtra("can_close", false);
        setFinishOnTouchOutside(canClose);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, new LoginFragment()).commit();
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
        } else if (canClose || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }
    }
}
