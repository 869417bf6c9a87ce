/*
 * Sets a new password using a reset token obtained earlier. Callers set mobile, token, password
 * and repeat password, call validate, and on success call submit, which sends findPwd with the
 * token in the flag field. A FormPresenter hears showFormReady on status 1 and showFormError with
 * msg otherwise. Failures go to the network, expired-auth and server error calls, as in the other
 * models.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.entities.BaseResponse;
import com.p75757.sdk.entities.RegisterRequest;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.FormPresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class ResetPasswordModel {
    final ApiRequester client;
    final FormPresenter presenter;

    String mobile;
    String token;
    String password;
    String repeatPassword;

    /**
     * Holds the message from the last failed validate. A passing validate does not clear it.
     */
    String errorMsg;

    public ResetPasswordModel(FormPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Checks stop at the first failure: empty token, empty password, empty repeat, length outside
     * 8 to 20, then mismatch. A 7-character password fails the length check even when the repeat
     * matches, while a 20-character one passes it.
     */
    public boolean validate() {
        if (token == null || token.equals("")) {
            errorMsg = "修改密码TOKEN不能为空";
            return false;
        }
        if (password == null || password.equals("")) {
            errorMsg = "密码不能为空";
            return false;
        }
        if (repeatPassword == null || repeatPassword.equals("")) {
            errorMsg = "重复密码不能为空";
            return false;
        }
        // length() counts UTF-16 chars, and both bounds are inclusive.
        if (password.length() < 8 || password.length() > 20) {
            errorMsg = "密码长度为8至20个字符";
            return false;
        }
        if (!repeatPassword.equals(password)) {
            errorMsg = "两次输入的密码不一至";
            return false;
        }
        return true;
    }

    public void submit() {
        RegisterRequest request = new RegisterRequest();
        request.mobile = mobile;
        // The reset token travels in the request's flag field. validate does not check mobile, so
        // an unset mobile is sent as null.
        request.flag = token;
        request.password = password;
        request.ver = 3;

        client.findPwd(request, new ApiCallback<BaseResponse>() {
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
                        presenter.showFormReady();
                    } else {
                        presenter.showFormError(entity.msg);
                    }
                }
            }
        });
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
