/*
 * Hosts LoginFragment in a dialog-like window; the can_close extra decides whether touching
 * outside or Back may close it.
 */
package com.p75757.sdk.activities;

import android.os.Bundle;

import com.game.sdk.fragments.LoginFragment;

/**
 * 登录窗口：游戏登录时必须完成，切换帐号（can_close）时可以关闭
 */
public class LoginActivity extends HostActivity {
    public static final int CONTAINER_ID = 10000001;

    boolean canClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canClose = getIntent().getBooleanExtra("can_close", false);
        setFinishOnTouchOutside(canClose);
        showFirst(savedInstanceState, CONTAINER_ID, new LoginFragment());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless a web page has bound its callback, the window was opened
        // closable, or a fragment can be popped, so a required login cannot be left; super here is
        // HostActivity, which runs the bound callback first.
        if (backCallback != null || canClose || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }
    }
}
