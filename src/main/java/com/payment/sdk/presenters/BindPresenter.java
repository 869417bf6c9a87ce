/*
 * Drives a two-step sign-up form. requestCode checks the typed phone through PhoneCodeModel and
 * sends an SMS code. register checks phone and code through RegisterModel, stores them in
 * CredentialStore and asks the view to start a login. Model answers come back through the
 * ChargeCallback methods and through onCodeSent or onCodeFailed, which hide the loading indicator
 * that requestCode showed. setView must be called first, because every method reads bindView.
 */
package com.payment.sdk.presenters;

import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.PhoneCodeModel;
import com.lanbefen.sdk.models.RegisterModel;
import com.p75757.sdk.cache.CredentialStore;
import com.p75757.sdk.views.CouponView;

/**
 * Presenter for signing up with a mobile number and SMS code; onSuccess resends the SMS code
 * after config is refetched.
 */
public class BindPresenter implements ChargeCallback {
    CouponView bindView;

    public void setView(CouponView bindView) {
        this.bindView = bindView;
    }

    /**
     * If the phone fails validation, the model's errorMessage is shown, no SMS is sent and no
     * loading indicator appears.
     */
    public void requestCode() {
        PhoneCodeModel phoneModel = new PhoneCodeModel(this);
        phoneModel.phone = bindView.getPhone();
        if (!phoneModel.validatePhone()) {
            bindView.showMessage(phoneModel.errorMessage);
            return;
        }
        phoneModel.sendSmsCode();
        bindView.showLoading();
    }

    /**
     * The RegisterModel here is built without a callback and only validates mobile and code; this
     * method sends no request. A failed check shows register.error and leaves CredentialStore
     * unchanged.
     */
    public void register() {
        RegisterModel register = new RegisterModel();
        register.mobile = bindView.getPhone();
        register.code = bindView.getCode();
        if (!register.validate()) {
            bindView.showMessage(register.error);
            return;
        }
        CredentialStore store = CredentialStore.getInstance();
        // Status 4 marks a pending mobile sign-up; the account and code are stored for later use by
        // LoginPresenter.mobileSignUp.
        store.setStatus(4);
        store.setAccount(register.mobile);
        store.setCode(register.code);
        // Starts the mobile sign-up, login type 4.
        bindView.startLogin(4);
    }

    public void onCodeSent() {
        bindView.hideLoading();
        bindView.startCountdown();
    }

    public void onCodeFailed(String msg) {
        bindView.hideLoading();
        bindView.showMessage(msg);
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onServerError() {
        bindView.hideLoading();
        bindView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onData(Object obj) {

    }

    /**
     * Repeats only the code request with the phone now in the view; a register step is not retried
     * from here.
     */
    @Override
    public void onSuccess() {
        requestCode();
    }

    @Override
    public void onCancel() {
        bindView.hideLoading();
        bindView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        bindView.hideLoading();
        bindView.showMessage("网络不可用");
    }
}
