/*
 * Signs in again with the token of the account SdkCommon holds as current, without a password.
 * quickLogin returns false at once when there is no current account. It returns true once the
 * quickSignIn request is sent, before the result is known. On status 1 the callback refreshes the
 * stored account, sets the balance and rate, and passes the stored token to loginWithName. Other
 * outcomes go to the presenter's error and message calls, as in the other login models.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.TokenRequest;
import com.p75757.sdk.entities.UserInfoResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.LoginPresenter;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class QuickLoginModel {
    /**
     * Copied from the current account in quickLogin and reused by saveAccount, so the saved record
     * keeps the token that was sent rather than one from the response.
     */
    String token;
    String account;
    private final ApiRequester client;
    private final LoginPresenter presenter;

    public QuickLoginModel(LoginPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public boolean quickLogin() {
        Log.d("debug", "QuickLoginModel quickLogin");
        TokenRequest request = new TokenRequest();
        Account account = SdkCommon.getAccount();
        if (account == null) {
            Log.d("debug", "QuickLoginModel account is NULL");
            // On this path no request is made and no presenter method is called.
            return false;
        }

        token = account.token;
        request.token = account.token;
        request.app_id = SdkCommon.getAppId();
        request.imei = SdkCommon.getDeviceId();
        request.imsi = SdkCommon.getSubscriberId();
        request.ver = 3;

        client.quickSignIn(request, new ApiCallback<UserInfoResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, UserInfoResponse entity) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onAuthExpired();
                    else
                        presenter.onServerError();
                } else {
                    if (entity.status == 1) {
                        Log.d("debug", "QuickLoginModel login ok");
                        saveAccount(entity);
                        SdkCommon.setBalance(entity.balance);
                        SdkCommon.setPlatRate(entity.plat_rate);
                        // account here is the local Account captured from quickLogin, which
                        // shadows the String field of the same name.
                        presenter.loginWithName(account.token);
                    } else {
                        Log.d("debug", "QuickLoginModel login fail");
                        presenter.showMessage(entity.msg);
                    }
                }
            }
        });

        return true;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Upserts by username with the token sent in the request. It does not call
     * SdkCommon.setAccount, so the current account object is left as it was.
     */
    private void saveAccount(UserInfoResponse info) {
        AccountDao dao = new AccountDao(SdkCommon.getContext());
        Account account = new Account();
        account.appId = SdkCommon.getAppId();
        account.username = info.username;
        account.mobile = info.mobile;
        account.token = token;
        dao.updateOrInsert(account.username, account);
    }
}
