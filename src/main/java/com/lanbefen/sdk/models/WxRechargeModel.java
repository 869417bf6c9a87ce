/*
 * Runs a WeChat top-up through the ipaynow plugin. requestOrder creates a charge order for the
 * preset amount, and requestPrepay builds the pre-sign order string and has the backend sign it.
 * launchWxPay appends the signature and starts the plugin with this object as the result receiver.
 * onIpaynowTransResult maps the plugin's response code to presenter calls. orderString is written
 * by requestPrepay and read by launchWxPay, so the steps must run in that order.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AliPayRequest;
import com.p75757.sdk.entities.StringRequest;
import com.p75757.sdk.entities.SignedResponse;
import com.p75757.sdk.entities.WxPayResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.RechargePresenter;
import com.game.sdk.utils.PayOrderHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WxRechargeModel implements ReceivePayResult {
    final RechargePresenter presenter;
    final ApiRequester client;

    /**
     * Unsigned order text. launchWxPay appends the signature to this same string, so it must not
     * change between signing and paying.
     */
    String orderString;
    String orderId;
    long amount;

    public WxRechargeModel(RechargePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void requestOrder() {
        AliPayRequest payRequest = new AliPayRequest();
        payRequest.app_id = SdkCommon.getAppId();
        payRequest.dist_id = SdkCommon.getDistChannel();
        payRequest.amount = amount;
        payRequest.ver = 3;
        payRequest.pay_type = "wx";

        client.getChargeOrderId(payRequest, new ApiCallback<WxPayResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, WxPayResponse orderData) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }

                    presenter.onServerError();
                    return;
                }

                // -14 is checked before 1; any other status passes the server's msg to onFailure.
                if (orderData.status == -14) {
                    presenter.showNotLoggedIn();
                } else if (orderData.status == 1) {
                    requestPrepay(orderData);
                } else {
                    presenter.onFailure(orderData.msg);
                }
            }
        });
    }


    /**
     * Stores the order id before signing, so getOrderId returns it even if signing fails. The
     * wx_app_id comes from the order reply and the amount from the local field.
     */
    protected void requestPrepay(WxPayResponse responseData) {
        orderId = responseData.id;

        Log.d("debug", "signWxPay response " + responseData.status);

        orderString = PayOrderHelper.buildPreSignMessage(responseData.id, "充值", amount,
                "http://api.paygate.example/notify/wx-charge", responseData.wx_app_id);

        StringRequest stringRequest = new StringRequest();
        stringRequest.str = orderString;
        stringRequest.ver = 3;

        client.signWxPay(stringRequest, new ApiCallback<SignedResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, SignedResponse signedData) {
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }
                    presenter.onServerError();
                    return;
                }

                // -14 asks for a login; the plugin is not launched.
                if (signedData.status == -14) {
                    presenter.showNotLoggedIn();
                } else if (signedData.status == 1) {
                    launchWxPay(signedData);
                } else {
                    // Unlike the order step, an unknown signing status is reported as a server
                    // error, not with the server's msg.
                    presenter.onServerError();
                }
            }
        });
    }

    protected void launchWxPay(SignedResponse signedData) {
        Log.d("debug", "wxPay response " + signedData.status);

        // With orderString a=1 and sign xyz this gives a=1&mhtSignature=xyz&mhtSignType=MD5.
        String signMessage = orderString + "&mhtSignature=" + signedData.sign + "&mhtSignType=MD5";

        // The confirm dialog is turned off, and this object is registered so the plugin's answer
        // arrives in onIpaynowTransResult.
        WechatPayPlugin.getInstance().setShowConfirmDialog(false).setCallResultReceiver(this).pay(signMessage);
    }

    /**
     * 获取订单编号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 设置充值金额
     *
     * @param amount 充值金额
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }


    /**
     * Code 00 closes the view, 02 shows a cancel text, and 01 shows the plugin's message. 03 shows
     * an unknown-state text with the reason, and any other code is only logged.
     */
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;

        StringBuilder resultMsg = new StringBuilder();
        if (respCode.equals("00")) {
            resultMsg.append("交易状态:成功");
            presenter.dismissView();
        } else if (respCode.equals("02")) {
            resultMsg.append("交易状态:取消");
            presenter.showCancelled(resultMsg.toString());
        } else if (respCode.equals("01")) {
            presenter.showNotice(respMsg);
        } else if (respCode.equals("03")) {
            resultMsg.append("交易状态:未知").append("\n").append("原因:" + respMsg);
            presenter.showNotice(resultMsg.toString());
        } else {
            // For example, respCode 99 with respMsg x logs respCode=99, a newline, then respMsg=x.
            resultMsg.append("respCode=").append(respCode).append("\n").append("respMsg=")
                    .append(respMsg);
            Log.d("wxPay", resultMsg.toString());
        }
    }

    /**
     * 微信充值异常
     */
    final static class ChargeException extends Throwable {
        /**
         * Numeric code kept alongside the message passed to Throwable.
         */
        public int code;

        public ChargeException(int c, String msg) {
            super(msg);
            code = c;
        }
    }

}
