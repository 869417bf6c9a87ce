/*
 * Checks an SMS verification code for a phone number. setPhone and setCode fill the fields, and
 * validate checks them locally and leaves a user-facing text in message. verify sends the pair to
 * the backend and reports the verdict or an error to the VerifyPresenter.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.SmsVerifyRequest;
import com.p75757.sdk.entities.FlagResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.VerifyPresenter;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class SmsLoginModel {
    String phone;
    String code;

    private final VerifyPresenter presenter;
    private final ApiRequester client;
    /**
     * Written only by validate when it returns false. Otherwise it keeps the last failure text, or
     * null if no check has failed.
     */
    String message;

    public String getMessage() {
        return message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SmsLoginModel(VerifyPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Checks run in order: empty phone, empty code, then format, so only the first failure's text
     * is kept. The pattern must match the whole string, and \d means ASCII 0-9 by default. So
     * 13800000000 passes, while a 10-digit number or one with a leading + fails.
     */
    public boolean validate() {
        if (phone == null || phone.equals("")) {
            message = "手机号码不能为空";
            return false;
        }

        if (code == null || code.equals("")) {
            message = "验证码不能为空";
            return false;
        }

        //check valid phone
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(phone);

        if (!matcher.matches()) {
            message = "手机号码应为11位数字";
            return false;
        }

        return true;
    }

    /**
     * Does not call validate itself, so callers must run it first if they want the local checks.
     * The flag from a status-1 reply goes straight to onCodeVerified.
     */
    public void verify() {
        SmsVerifyRequest request = new SmsVerifyRequest();
        request.mobile = phone;
        request.code = code;
        request.ver = 3;

        client.validFindPwdSms(request, new ApiCallback<FlagResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, FlagResponse flagResp) {
                // 403 is reported as expired auth and any other non-2xx code as a server error;
                // the body is not read then.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }
                    presenter.onServerError();
                    return;
                }

                if (flagResp.status == 1) {
                    presenter.onCodeVerified(flagResp.flag);
                } else {
                    presenter.onCodeError(flagResp.msg);
                }
            }
        });
    }
}
