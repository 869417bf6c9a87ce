package com.payment.sdk.presenters;

import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.PhoneCodeModel;
import com.lanbefen.sdk.models.RegisterModel;
import com.p75757.sdk.cache.CredentialStore;
import com.p75757.sdk.views.CouponView;

/**
 * Presenter for binding a phone number; onSuccess resends the SMS code after config is refetched.
 */
public class BindPresenter implements ChargeCallback {
    CouponView bindView;

    public void setView(CouponView bindView) {
        this.bindView = bindView;
    }

    public void checkBinding() {
        PhoneCodeModel phoneModel = new PhoneCodeModel(this);
        String sphone = bindView.getCouponCode();
        phoneModel.phone = sphone;
        // An invalid phone shows the model's error and no code is sent.
        if (!phoneModel.validatePhone()) {
            String errorMsg = phoneModel.errorMessage;
            bindView.setCouponCode(errorMsg);
            return;
        }
        // The code is requested before the view is updated.
        phoneModel.sendSmsCode();
        bindView.onUse();
    }

    public void saveBinding() {
        RegisterModel register = new RegisterModel();
        register.mobile = bindView.getCouponCode();
        register.code = bindView.getCouponTitle();
        // Mobile and code are validated before anything is saved.
        if (!register.validate()) {
            bindView.setCouponCode(register.error);
            return;
        }
        CredentialStore store = CredentialStore.getInstance();
        // Status 4 marks a pending bind; the account and code are stored for later use by
        // LoginPresenter.bindAccount.
        store.setStatus(4);
        store.setAccount(register.mobile);
        store.setCode(register.code);
        // Moves the view on to step 4.
        bindView.setCount(4);
    }

    public void showBindSuccess() {
        bindView.onRefresh();
        bindView.onHide();
    }

    public void showBindError(String msg) {
        bindView.onRefresh();
        bindView.setCouponCode(msg);
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onServerError() {
        bindView.onRefresh();
        bindView.setCouponCode("服务器错误，请稍后重试");
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onData(Object obj) {

    }

    @Override
    public void onSuccess() {
        checkBinding();
    }

    @Override
    public void onCancel() {
        bindView.onRefresh();
        bindView.setCouponCode("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        bindView.onRefresh();
        bindView.setCouponCode("网络不可用");
    }
}
