/*
 * Signs in with a mobile and password set beforehand through the setters, plus the app id and
 * device ids from SdkCommon. login sends one signInAccount request. The callback maps an I/O
 * failure to onNetworkError, 403 to onAuthExpired, other non-2xx codes to onServerError, and a 2xx
 * status other than 1 to showMessage with msg. On status 1 the account is stored locally as the
 * current account and the token goes to loginWithName.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AccountInfo;
import com.p75757.sdk.entities.LoginRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.LoginPresenter;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LoginModel {
    private final ApiRequester client;
    private final LoginPresenter presenter;
    private String mobile;
    private String password;
    private String token;

    public LoginModel(LoginPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void login() {
        LoginRequest request = new LoginRequest();
        request.app_id = SdkCommon.getAppId();
        request.imei = SdkCommon.getDeviceId();
        request.imsi = SdkCommon.getSubscriberId();
        // mobile and password are sent exactly as set. Nothing here checks them, so values left
        // unset are sent as null.
        request.mobile = mobile;
        request.password = password;
        request.ver = 3;

        client.signInAccount(request, new ApiCallback<AccountInfo>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, AccountInfo entity) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onAuthExpired();
                    else
                        presenter.onServerError();
                } else {
                    // On status 1 the account is saved first, then the balance and the coin rate are
                    // set from balance and plat_rate, and finally the presenter gets the token.
                    if (entity.status == 1) {
                        saveAccount(entity);
                        SdkCommon.setBalance(entity.balance);
                        SdkCommon.setPlatRate(entity.plat_rate);
                        presenter.loginWithName(entity.token);
                    } else {
                        presenter.showMessage(entity.msg);
                    }
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    /**
     * Builds the local Account from the response's username, mobile and token plus the app id. It
     * upserts the account with username as the key and makes it SdkCommon's current account.
     */
    private void saveAccount(AccountInfo info) {
        AccountDao dao = new AccountDao(SdkCommon.getContext());
        Account account = new Account();
        account.appId = SdkCommon.getAppId();
        account.username = info.username;
        account.mobile = info.mobile;
        account.token = info.token;
        dao.updateOrInsert(account.username, account);
        SdkCommon.setAccount(account);
    }

}
