/*
 * Signs a device up with one request built from SdkCommon's app, channel and device fields, and on
 * success makes the result the current account. login fills a DeviceRequest and calls quickSignUp.
 * The callback maps an I/O failure to a network error, 403 to an expired auth, other non-2xx codes
 * to a server error, and a 2xx body with status other than 1 to its msg. With status 1,
 * saveAccount stores the account before the balance and rate are set, and the presenter gets the
 * token last.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.DeviceRequest;
import com.p75757.sdk.entities.LoginResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.LoginPresenter;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceLoginModel {
    private final LoginPresenter presenter;
    private final ApiRequester client;

    public DeviceLoginModel(LoginPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void login() {
        DeviceRequest request = new DeviceRequest();
        request.app_id = SdkCommon.getAppId();
        request.dist_id = SdkCommon.getDistChannel();
        request.brand = SdkCommon.getBrand();
        request.model = SdkCommon.getModel();
        request.imei = SdkCommon.getDeviceId();
        request.imsi = SdkCommon.getSubscriberId();
        request.os_ver = SdkCommon.getOsVersion();
        // ver is fixed at 3, as in every request built by these models.
        request.ver = 3;

        client.quickSignUp(request, new ApiCallback<LoginResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, LoginResponse entity) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onAuthExpired();
                    else
                        presenter.onServerError();
                } else {
                    if (entity.status == 1) {
                        saveAccount(entity);
                        SdkCommon.setBalance(entity.balance);
                        SdkCommon.setPlatRate(entity.plat_rate);
                        presenter.loginWithAccount(entity.token);
                    } else {
                        presenter.showMessage(entity.msg);
                    }
                }
            }
        });
    }

    /**
     * Builds an Account from the response's username, mobile and token plus the app id. It upserts
     * the account through AccountDao with username as the key, then sets it as SdkCommon's current
     * account.
     */
    private void saveAccount(LoginResponse info) {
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
