package com.payment.sdk.presenters;

import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.SmsCodeModel;
import com.lanbefen.sdk.models.SmsLoginModel;
import com.p75757.sdk.views.LoginView;

/**
 * Presenter for SMS verification; onSuccess repeats only the code request, never the login.
 */
public class VerifyPresenter implements ChargeCallback {
    LoginView verifyView;

    public void setView(LoginView verifyView) {
        this.verifyView = verifyView;
    }

    public void verifyCode() {
        SmsCodeModel codeModel = new SmsCodeModel(this);
        String mobile = verifyView.getPhone();
        codeModel.setMobile(mobile);
        // The phone number is checked locally first; an invalid one shows the error and sends
        // nothing.
        if (!codeModel.validate()) {
            verifyView.showError(codeModel.getErrorMsg());
            return;
        }
        verifyView.onSubmit();
        codeModel.requestCode();
    }

    public void submitRegistration() {
        SmsLoginModel smsLogin = new SmsLoginModel(this);
        smsLogin.setPhone(verifyView.getPhone());
        smsLogin.setCode(verifyView.getCode());
        // Phone and code are validated together before the login request.
        if (!smsLogin.validate()) {
            String message = smsLogin.getMessage();
            verifyView.showError(message);
            return;
        }
        verifyView.onSubmit();
        smsLogin.login();
    }

    public void showVerifySuccess() {
        verifyView.onResend();
        verifyView.onCancel();
    }

    @Override
    public void onServerError() {
        verifyView.onResend();
        verifyView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onCancel() {
        verifyView.onResend();
        verifyView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onSuccess() {
        // After config is refetched, the code request is sent again with the current phone field.
        verifyCode();
    }

    @Override
    public void onNetworkError() {
        verifyView.onResend();
        verifyView.showError("网络不可用");
    }

    public void onVerifyError(String msg) {
        verifyView.onResend();
        verifyView.showError(msg);
    }

    public void showMessage(String msg) {
        verifyView.onResend();
        verifyView.setCode(msg);
    }

    public void onCodeError(String msg) {
        verifyView.onResend();
        verifyView.showError(msg);
    }

    @Override
    public void onFailure(String msg) {
        onVerifyError(msg);
    }

    @Override
    public void onData(Object obj) {
        showVerifySuccess();
    }
}
