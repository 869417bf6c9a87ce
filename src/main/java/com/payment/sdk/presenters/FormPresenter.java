/*
 * Submits a password reset. submitForm copies the reset token, mobile and both password fields
 * from the view into one ResetPasswordModel, validates them and sends the request. The model
 * answers through onData, which tells the view the password was reset, or onFailure, which shows
 * the message; both paths hide the loading indicator. setView must run first, because it creates
 * formModel bound to this presenter.
 */
package com.payment.sdk.presenters;

import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.ResetPasswordModel;
import com.p75757.sdk.views.UserInfoView;

public class FormPresenter implements ChargeCallback {
    UserInfoView formView;
    ResetPasswordModel formModel;

    public void setView(UserInfoView formView) {
        this.formView = formView;
        this.formModel = new ResetPasswordModel(this);
    }

    public void submitForm() {
        formModel.setToken(formView.getResetToken());
        formModel.setMobile(formView.getMobile());
        formModel.setPassword(formView.getPassword());
        formModel.setRepeatPassword(formView.getRepeatPassword());
        if (!formModel.validate()) {
            formView.showError(formModel.getErrorMsg());
            return;
        }
        formView.showLoading();
        formModel.submit();
    }

    public void showFormReady() {
        formView.hideLoading();
        formView.onPasswordReset();
    }

    public void showFormError(String msg) {
        formView.showError(msg);
        formView.hideLoading();
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onServerError() {
        formView.hideLoading();
        formView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onSuccess() {
        // Resubmits the whole form, reading every field from the view again and validating again.
        submitForm();
    }

    @Override
    public void onCancel() {
        formView.hideLoading();
        formView.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        formView.hideLoading();
        formView.showError("网络不可用");
    }

    @Override
    public void onFailure(String msg) {
        showFormError(msg);
    }

    /**
     * Any data object counts as success; its content is not read.
     */
    @Override
    public void onData(Object obj) {
        showFormReady();
    }
}
