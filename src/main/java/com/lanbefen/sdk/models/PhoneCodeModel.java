/*
 * Checks a phone number held in the public phone field and asks the server to send a sign-up SMS
 * code to it, reporting each outcome to a BindPresenter. Callers set phone, call validatePhone,
 * read errorMessage when it returns false, and then call sendSmsCode, which posts a MobileRequest
 * through the shared ApiRequester. The reply is handled in three tiers: a transport failure, a
 * non-2xx HTTP status (403 apart from all other codes), and then the server's own status field.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.MobileRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.BindPresenter;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class PhoneCodeModel {

    private final BindPresenter presenter;
    private final ApiRequester requester;

    /**
     * Input for both validatePhone and sendSmsCode, set directly by the caller before either is
     * called.
     */
    public String phone;

    /**
     * Set only when validatePhone returns false; a later success does not clear it, so it is
     * meaningful only right after a false result.
     */
    public String errorMessage;

    public PhoneCodeModel(BindPresenter presenter) {
        this.presenter = presenter;
        this.requester = ApiRequester.getInstance();
    }

    /**
     * Null and "" get the empty-number message. Any other value must be exactly 11 digits, because
     * matches() tests the whole string. For example, "1380013800" (10 digits) and "1380013800a"
     * both get the length message, while "13800138000" returns true.
     */
    public boolean validatePhone() {
        if (phone != null && !phone.equals("")) {
            Pattern pattern = Pattern.compile("\\d{11}");
            if (!pattern.matcher(phone).matches()) {
                errorMessage = "手机号码应为11位数字";
                return false;
            }
            return true;
        }
        errorMessage = "手机号码不能为空";
        return false;
    }

    /**
     * Sends phone as it stands, without calling validatePhone, so the caller decides whether to
     * check it first.
     */
    public void sendSmsCode() {
        MobileRequest r = new MobileRequest();
        r.ver = 3;
        r.mobile = phone;
        requester.signUpSms(r, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, BaseResponse resp) {
                // A failed HTTP status is handled before resp is read. A non-2xx reply may carry a
                // null body object, so this order matters.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                    } else {
                        presenter.onServerError();
                    }
                    return;
                }

                // A status of 1 means the code was sent. Any other value hands the server's msg to
                // onCodeFailed.
                if (resp.status == 1) {
                    presenter.onCodeSent();
                } else {
                    presenter.onCodeFailed(resp.msg);
                }
            }
        });
    }
}
