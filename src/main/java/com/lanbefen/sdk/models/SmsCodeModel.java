/*
 * Requests an SMS code for a mobile number through findPwdSms. Callers set the mobile and call
 * validate, which checks for an empty value and then an exact 11-digit match. requestCode then
 * sends the request: status 1 passes the response to onData, and any other 2xx status passes its
 * msg to onFailure. I/O failure, 403 and other non-2xx codes go to the network, auth and server
 * error calls.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.MobileCheckRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class SmsCodeModel {
    final ApiRequester client;
    final ChargeCallback presenter;

    String mobile;
    String errorMsg;

    public SmsCodeModel(ChargeCallback presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean validate() {
        if (mobile == null || mobile.equals("")) {
            errorMsg = "手机号不能为空";
            return false;
        }

        // The pattern is compiled on every call. matches() needs the whole string to be 11 digits,
        // so 12 digits or a leading + fail.
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(mobile);
        if (!matcher.matches()) {
            errorMsg = "手机号码应为11位数字";
            return false;
        }
        return true;
    }

    public void requestCode() {
        MobileCheckRequest request = new MobileCheckRequest();
        // requestCode does not call validate, so the mobile is sent exactly as set.
        request.mobile = mobile;
        request.ver = 3;

        client.findPwdSms(request, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, BaseResponse entity) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onAuthExpired();
                    else
                        presenter.onServerError();
                } else {
                    if (entity.status == 1) {
                        presenter.onData(entity);
                    } else {
                        presenter.onFailure(entity.msg);
                    }
                }
            }
        });

    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
