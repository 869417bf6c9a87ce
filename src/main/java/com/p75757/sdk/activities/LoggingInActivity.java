/*
 * Shows a small box with the stored account while a login request runs, with no title and a
 * transparent window around the box. onCreate builds the box, creates a LoginPresenter with this
 * activity as both context and view, and starts the login chosen by the credential type in
 * CredentialStore. The presenter answers through showMessage on failure, retryLogin to run the
 * same dispatch again, and hide to finish. A failure message can only be closed by confirming it,
 * which reopens LoginActivity and finishes this one.
 */
package com.p75757.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.cache.CredentialStore;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.MessageView;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.payment.sdk.presenters.LoginPresenter;

/**
 * 登录中：按 CredentialStore 里的登录方式登录，失败时提示后回到登录窗口
 */
public class LoggingInActivity extends Activity implements MessageView {

    LoginPresenter presenter;
    MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Touching outside must not close the window while the request is in flight.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView text = new TextView(this);
        text.setText("正在登录… " + CredentialStore.getInstance().getAccount());
        text.setTextSize(14f);
        text.setTextColor(Color.parseColor("#676767"));
        text.setGravity(Gravity.CENTER);
        text.setMinWidth(DensityUtils.toPx(260, this));
        text.setMinHeight(DensityUtils.toPx(80, this));
        text.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(this, 5));
        setContentView(text);

        presenter = new LoginPresenter(this, this);
        login();
    }

    private void login() {
        // Type 1 quick login, 2 password login, 3 device sign-up, 4 mobile sign-up; any other
        // value starts no request and leaves the box showing.
        switch (CredentialStore.getInstance().getType()) {
            case 1:
                presenter.quickLogin();
                break;
            case 2:
                presenter.passwordLogin();
                break;
            case 3:
                presenter.deviceSignUp();
                break;
            case 4:
                presenter.mobileSignUp();
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // A fresh dialog each time, so the callback below always refers to the dialog actually
        // shown.
        messageDialog = new MessageDialog(this);
        messageDialog.callback = new IResponse() {
            @Override
            public void onResponse(int code, String msg, Object data) {
                messageDialog.dismiss();
                startActivity(new Intent(LoggingInActivity.this, LoginActivity.class));
                finish();
            }
        };
        // Not cancelable, so Back cannot skip the return to the login window.
        messageDialog.setCancelable(false);
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    // 会话密钥刷新后重新登录
    @Override
    public void retryLogin() {
        // Reads the type from CredentialStore again, so the method that runs follows the store as
        // it is now.
        login();
    }

    @Override
    public void hide() {
        finish();
    }
}
