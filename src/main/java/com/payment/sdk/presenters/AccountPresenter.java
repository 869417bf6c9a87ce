package com.payment.sdk.presenters;

import com.p75757.sdk.api.SdkCommon;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.p75757.sdk.cache.CredentialStore;
import com.p75757.sdk.views.SettingsView;

/**
 * Presenter for the account form; it writes a login type to CredentialStore and starts that login.
 */
public class AccountPresenter implements ChargeCallback {
    private SettingsView accountView;

    public void setView(SettingsView accountView) {
        this.accountView = accountView;
    }

    private void validateInput(String account, String password) {
        // Blank or whitespace-only input shows a message and starts nothing; valid input starts
        // the password login (type 2).
        if (account.trim().equals("")) {
            accountView.showMessage("用户名不能为空");
            return;
        }
        if (password.trim().equals("")) {
            accountView.showMessage("密码不能为空");
            return;
        }
        accountView.startLogin(2);
    }

    public void onAccountChecked(String account) {
        accountView.startLogin(1);
    }

    private void showNewAccount() {
        accountView.startLogin(3);
    }

    public void submitCredentials() {
        CredentialStore store = CredentialStore.getInstance();
        // Status is reset to 0 before one of the branches sets 1, 2 or 3.
        store.setStatus(0);
        String account = accountView.getAccount();
        String password = accountView.getPassword();
        // Both fields empty means a new account: login type 3.
        if (account.equals("") && password.equals("")) {
            store.setStatus(3);
            showNewAccount();
        } else if (!account.equals("") && hasAccount(account) && password.equals("******")) {
            store.setStatus(1);
            store.setAccount(account);
            // The quick login signs in the current account: make it the one typed here.
            SdkCommon.setAccount(SdkCommon.loadAccountConfig(account));
            onAccountChecked(account);
        } else {
            store.setStatus(2);
            store.setAccount(account);
            store.setPassword(password);
            validateInput(account, password);
        }
    }

    private boolean hasAccount(String str) {
        // An account counts as known when SdkCommon returns non-null config for it.
        return SdkCommon.loadAccountConfig(str) != null;
    }

    @Override
    public void onCancel() {
        accountView.hideLoading();
        accountView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        accountView.hideLoading();
        accountView.showMessage("网络不可用");
    }

    @Override
    public void onFailure(String s) {

    }

    @Override
    public void onData(Object obj) {

    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onSuccess() {
        submitCredentials();
    }

    @Override
    public void onServerError() {
        accountView.hideLoading();
        accountView.showMessage("服务器错误，请稍后重试");
    }
}
