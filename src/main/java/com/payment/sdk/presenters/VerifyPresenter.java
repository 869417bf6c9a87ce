/*
 * Runs an SMS verification step. requestCode validates the phone and asks SmsCodeModel to send a
 * code; verifyCode checks phone and code through SmsLoginModel. A verified code yields a reset
 * token, which is passed to the view's password step. Errors from either request hide the loading
 * indicator and show a message. setView must be called before either request.
 */
package com.payment.sdk.presenters;

import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.SmsCodeModel;
import com.lanbefen.sdk.models.SmsLoginModel;
import com.p75757.sdk.views.LoginView;

/**
 * Presenter for SMS verification; onSuccess repeats only the code request, never the check.
 */
public class VerifyPresenter implements ChargeCallback {
    LoginView verifyView;

    public void setView(LoginView verifyView) {
        this.verifyView = verifyView;
    }

    /**
     * An invalid phone shows the model's message and sends nothing.
     */
    public void requestCode() {
        SmsCodeModel codeModel = new SmsCodeModel(this);
        codeModel.setMobile(verifyView.getPhone());
        if (!codeModel.validate()) {
            verifyView.showError(codeModel.getErrorMsg());
            return;
        }
        verifyView.showLoading();
        codeModel.requestCode();
    }

    public void verifyCode() {
        SmsLoginModel codeCheck = new SmsLoginModel(this);
        codeCheck.setPhone(verifyView.getPhone());
        codeCheck.setCode(verifyView.getCode());
        // Phone and code are validated together before the check request.
        if (!codeCheck.validate()) {
            verifyView.showError(codeCheck.getMessage());
            return;
        }
        verifyView.showLoading();
        codeCheck.verify();
    }

    public void onCodeSent() {
        verifyView.hideLoading();
        verifyView.startCountdown();
    }

    @Override
    public void onServerError() {
        verifyView.hideLoading();
        verifyView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onCancel() {
        verifyView.hideLoading();
        verifyView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onSuccess() {
        requestCode();
    }

    @Override
    public void onNetworkError() {
        verifyView.hideLoading();
        verifyView.showError("网络不可用");
    }

    public void onVerifyError(String msg) {
        verifyView.hideLoading();
        verifyView.showError(msg);
    }

    public void onCodeVerified(String resetToken) {
        verifyView.hideLoading();
        verifyView.showPasswordStep(resetToken);
    }

    public void onCodeError(String msg) {
        verifyView.hideLoading();
        verifyView.showError(msg);
    }

    @Override
    public void onFailure(String msg) {
        // Generic failures go through the same path as verify errors.
        onVerifyError(msg);
    }

    @Override
    public void onData(Object obj) {
        // Any data object is taken as a sent code and starts the countdown, whichever request
        // produced it.
        onCodeSent();
    }
}
