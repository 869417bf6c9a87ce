/*
 * Registers a new account from a mobile number and SMS code, sent along with app, channel and
 * device fields from SdkCommon. Callers set mobile and code, call validate, and on success call
 * register. validate leaves a message in error at the first failed check. The callback handling
 * matches the login models, except that a status other than 1 goes to showError.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AccountResponse;
import com.p75757.sdk.entities.DeviceInfoRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.LoginPresenter;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterModel {
    public String mobile;
    public String code;

    /**
     * Holds the message from the last failed validate. A passing validate does not clear an
     * earlier message.
     */
    public String error;

    final ApiRequester client;
    final LoginPresenter presenter;

    public RegisterModel(LoginPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Leaves presenter null, so an instance made here can validate, but register only logs and
     * returns.
     */
    public RegisterModel() {
        this.presenter = null;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Checks run in order and stop at the first failure: empty mobile, empty code, then the
     * 11-digit pattern. For example, mobile 1234567890 (10 digits) with code 1234 passes the first
     * two checks and fails the pattern, which sets the 11-digit message.
     */
    public boolean validate() {
        if (mobile == null || mobile.equals("")) {
            error = "手机号不能为空";
            return false;
        }
        if (code == null || code.equals("")) {
            error = "验证码不能为空";
            return false;
        }

        // matches() needs the whole string to be exactly 11 digits, so spaces, a leading + or a
        // longer number all fail.
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(mobile);
        if (!matcher.matches()) {
            error = "手机号码应为11位数字";
            return false;
        }

        return true;
    }

    public void register() {
        if (presenter == null) {
            Log.d("debug", "presenter can not be null");
            return;
        }
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.app_id = SdkCommon.getAppId();
        request.dist_id = SdkCommon.getDistChannel();
        request.brand = SdkCommon.getBrand();
        request.model = SdkCommon.getModel();
        request.os_ver = SdkCommon.getOsVersion();
        request.imei = SdkCommon.getDeviceId();
        request.imsi = SdkCommon.getSubscriberId();
        // code and mobile are sent as set; register does not call validate itself.
        request.code = code;
        request.mobile = mobile;
        request.ver = 3;

        client.manualSignUp(request, new ApiCallback<AccountResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, AccountResponse entity) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onAuthExpired();
                    else
                        presenter.onServerError();
                } else {
                    // On status 1 the account is saved first, then the balance and coin rate are
                    // set, and the presenter gets the token last.
                    if (entity.status == 1) {
                        saveAccount(entity);
                        SdkCommon.setBalance(entity.balance);
                        SdkCommon.setPlatRate(entity.plat_rate);
                        presenter.loginWithAccount(entity.token);
                    } else {
                        presenter.showError(entity.msg);
                    }
                }
            }
        });
    }

    private void saveAccount(AccountResponse info) {
        AccountDao dao = new AccountDao(SdkCommon.getContext());
        Account account = new Account();
        account.appId = SdkCommon.getAppId();
        account.username = info.username;
        account.mobile = info.mobile;
        account.token = info.token;
        // This uses insert rather than updateOrInsert, so an existing username is not updated by
        // name here. The account then becomes the current account.
        dao.insert(account);
        SdkCommon.setAccount(account);
    }
}
