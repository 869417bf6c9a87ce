/*
 * Pays for a game purchase with WeChat through the ipaynow plugin. requestOrder sends the purchase
 * fields set beforehand, requestWxSign builds the pre-sign order string from the server's reply
 * and has it signed, and launchWxPay starts the plugin with this object receiving the result.
 * onIpaynowTransResult turns the plugin's response code into TradePresenter calls. orderString and
 * orderId are written in requestWxSign and read later, so the calls must follow that order.
 */
package com.lanbefen.sdk.models;

import android.util.Log;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.PayOrderRequest;
import com.p75757.sdk.entities.WxOrderResponse;
import com.p75757.sdk.entities.StringRequest;
import com.p75757.sdk.entities.SignedResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.TradePresenter;
import com.game.sdk.utils.PayOrderHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WxTradeModel implements ReceivePayResult {
    final TradePresenter presenter;
    final ApiRequester client;

    String orderString;
    String orderId;
    String productName;

    String cpOrderId;
    long amount;
    String extInfo;
    /**
     * Sent as coupon_id; it is 0 when setCouponId was never called.
     */
    int couponId;

    public WxTradeModel(TradePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Copies all setter fields into the request at call time, so later setter calls do not affect
     * an order already in flight.
     */
    public void requestOrder() {
        PayOrderRequest payOrder = new PayOrderRequest();
        payOrder.app_id = SdkCommon.getAppId();
        payOrder.dist_id = SdkCommon.getDistChannel();
        payOrder.amount = amount;
        payOrder.cp_order_id = cpOrderId;
        payOrder.ext_info = extInfo;
        payOrder.ver = 3;
        payOrder.pay_type = "wx";
        // A null name becomes empty only in the request; requestWxSign uses the field as it is.
        payOrder.product_name = productName == null ? "" : productName;
        payOrder.coupon_id = couponId;

        client.getTradeOrderId(payOrder, new ApiCallback<WxOrderResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, WxOrderResponse orderData) {
                // 403 reports expired auth; other non-2xx codes report a server error.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }

                    presenter.onServerError();
                    return;
                }

                // -14 and -44 are matched before success; any other status passes the server's msg
                // on.
                if (orderData.status == -14) {
                    presenter.showNotLoggedIn();
                } else if (orderData.status == -44) {
                    presenter.showInvalidCoupon();
                } else if (orderData.status == 1) {
                    requestWxSign(orderData);
                } else {
                    presenter.onFailure(orderData.msg);
                }
            }
        });
    }

    /**
     * Uses the server's real_amount and wx_app_id rather than local values, so the signed text
     * carries what the backend returned. orderId is set before signing and stays set if signing
     * fails.
     */
    protected void requestWxSign(WxOrderResponse data) {
        orderId = data.id;
        orderString = PayOrderHelper.buildPreSignMessage(data.id, productName, data.real_amount,
                "http://api.paygate.example/notify/wx-trade", data.wx_app_id);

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

                // The signing reply can also carry -44, which is reported as an invalid coupon, as
                // at order time.
                if (signedData.status == -14) {
                    presenter.showNotLoggedIn();
                } else if (signedData.status == -44) {
                    presenter.showInvalidCoupon();
                } else if (signedData.status == 1) {
                    launchWxPay(signedData);
                } else {
                    presenter.onFailure(signedData.msg);
                }
            }
        });
    }

    protected void launchWxPay(SignedResponse signedData) {
        // With orderString a=1 and sign xyz this gives a=1&mhtSignature=xyz&mhtSignType=MD5, the
        // string the plugin pays.
        String signMessage = orderString + "&mhtSignature=" + signedData.sign + "&mhtSignType=MD5";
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

    public void setCpOrderId(String orderId) {
        cpOrderId = orderId;
    }

    public void setExtInfo(String info) {
        extInfo = info;
    }

    public void setProductName(String name) {
        productName = name;
    }

    /**
     * 00 notifies success and 02 sends a quiet cancel. 01 and 03 report a failure with the
     * plugin's message, and 03 adds an unknown-state prefix and the reason. Other codes are only
     * logged.
     */
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;


        StringBuilder resultMsg = new StringBuilder();
        if (respCode.equals("00")) {
            resultMsg.append("交易状态:成功");
            presenter.notifySuccess();
        } else if (respCode.equals("02")) {
            resultMsg.append("交易状态:取消");
            presenter.onPayCancelledQuietly(resultMsg.toString());
        } else if (respCode.equals("01")) {
            Log.d("debug", "wx fail " + respMsg);
            presenter.onPayFailedWithReason(respMsg);
        } else if (respCode.equals("03")) {
            resultMsg.append("交易状态:未知").append("\n").append("原因:" + respMsg);
            Log.d("debug", "wx fail " + respMsg);
            presenter.onPayFailedWithReason(resultMsg.toString());
        } else {
            resultMsg.append("respCode=").append(respCode).append("\n").append("respMsg=")
                    .append(respMsg);
            Log.d("wxPay", resultMsg.toString());
        }
    }

    /**
     * set coupon id
     */
    public void setCouponId(int id) {
        couponId = id;
    }

    //on error
    void logError(Throwable throwable) {
        // Appending "" turns a null message into the text null, so Log.d always gets a non-null
        // string.
        Log.d("throwable", throwable.getMessage() + "");
    }

    final static class TradeException extends Throwable {
        /**
         * Numeric code kept alongside the message passed to Throwable.
         */
        public int code;

        public TradeException(int c, String msg) {
            super(msg);
            code = c;
        }
    }
}
