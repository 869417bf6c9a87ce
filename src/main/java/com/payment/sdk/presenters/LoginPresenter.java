/*
 * Runs the login requests that AccountPresenter and BindPresenter prepare in the CredentialStore
 * singleton. quickLogin, passwordLogin and mobileSignUp read the account, password or code from
 * that store; deviceSignUp needs no input. A token passed to loginWithName or loginWithAccount is
 * kept, and once StartDialogManager is ready, finishLogin reports it to the SDK. Failures and
 * errors only show a message on the view, and onSuccess asks the view to retry the login.
 */
package com.payment.sdk.presenters;

import android.app.Activity;
import android.util.Log;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.api.SdkCommon;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.DeviceLoginModel;
import com.lanbefen.sdk.models.LoginModel;
import com.lanbefen.sdk.models.QuickLoginModel;
import com.lanbefen.sdk.models.RedPointModel;
import com.lanbefen.sdk.models.RegisterModel;
import com.p75757.sdk.cache.CredentialStore;
import com.p75757.sdk.cache.StartDialogManager;
import com.p75757.sdk.views.MessageView;

public class LoginPresenter implements ChargeCallback {
    final MessageView loginView;
    String token;
    Activity activity;

    public LoginPresenter(MessageView view, Activity activity) {
        this.loginView = view;
        this.activity = activity;
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onServerError() {
        loginView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        loginView.showMessage("网络不可用");
    }

    /**
     * A false result from quickLogin() shows the message; a true result leaves the outcome to the
     * callbacks.
     */
    public void quickLogin() {
        String account = CredentialStore.getInstance().getAccount();
        Log.d("debug", "LogginInPresenter quickLogin");
        QuickLoginModel quick = new QuickLoginModel(this);
        quick.setAccount(account);
        if (!quick.quickLogin()) {
            Log.d("debug", "LogginInPresenter quickLogin update view");
            loginView.showMessage("未读取到登录信息, 无法快速登录");
        }
    }

    /**
     * Sends the account and password that AccountPresenter.submitCredentials stored with status 2;
     * they are not validated again here.
     */
    public void passwordLogin() {
        CredentialStore store = CredentialStore.getInstance();
        String account = store.getAccount();
        String password = store.getPassword();
        LoginModel login = new LoginModel(this);
        login.setMobile(account);
        login.setPassword(password);
        login.login();
    }

    public void deviceSignUp() {
        new DeviceLoginModel(this).login();
    }

    /**
     * This RegisterModel is bound to this presenter, unlike the validate-only one in
     * BindPresenter, so the register answer arrives through these callbacks.
     */
    public void mobileSignUp() {
        CredentialStore store = CredentialStore.getInstance();
        String account = store.getAccount();
        String code = store.getCode();
        RegisterModel register = new RegisterModel(this);
        register.mobile = account;
        register.code = code;
        register.register();
    }

    public void clearState() {
    }

    @Override
    public void onSuccess() {
        loginView.retryLogin();
    }

    @Override
    public void onCancel() {
        loginView.showMessage("服务器错误，请稍后重试");
    }

    public void loginWithName(String token) {
        // The token is kept so finishLogin can report it to the SDK.
        this.token = token;
        ensureSession();
    }

    public void showMessage(String msg) {
        loginView.showMessage(msg);
    }

    /**
     * Behaves exactly like loginWithName: stores the token, then continues through ensureSession.
     */
    public void loginWithAccount(String token) {
        this.token = token;
        ensureSession();
    }

    public void showError(String msg) {
        loginView.showMessage(msg);
    }

    @Override
    public void onFailure(String msg) {
        showError(msg);
    }

    @Override
    public void onData(Object obj) {

    }

    /**
     * If the start dialog is already ready, login finishes at once. Otherwise StartDialogManager
     * is initialised with a callback that calls finishLogin whatever code it gets. The red point
     * data is refreshed with a callback that ignores every result.
     */
    public void ensureSession() {
        if (StartDialogManager.isReady()) {
            finishLogin();
        } else {
            StartDialogManager.getInstance(this.activity, new IResponse() {
                @Override
                public void onResponse(int code, String msg, Object data) {
                    finishLogin();
                }
            });
            new RedPointModel(new ChargeCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onAuthExpired() {

                }

                @Override
                public void onServerError() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onData(Object obj) {

                }
            }).refresh(false);
        }
    }

    /**
     * Hides the login view, reports success with code 0 and the stored token, then shows the
     * floating icon.
     */
    public void finishLogin() {
        Log.d("LogginInPresenter", "onStartDlgInitOk");
        loginView.hide();
        Com75757SDK.getInstance().onLoginResponse(0, "登录成功", token);
        SdkCommon.setFloatIconShown(true);
    }
}
