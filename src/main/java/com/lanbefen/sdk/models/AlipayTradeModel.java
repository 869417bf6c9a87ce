/*
 * Pays for a game purchase through Alipay in three steps. requestOrder sends the product, amount,
 * CP order id, extra info and coupon to the backend. requestAlipaySign builds and signs the order
 * text from the reply. A background thread then runs Alipay's PayTask and reports its result
 * through a Handler to the TradePresenter. requestOrder copies the fields when it is called, so
 * the setters must come first; getOrderId stays null until an order reply with status 1 arrives.
 */
package com.lanbefen.sdk.models;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.PayOrderRequest;
import com.p75757.sdk.entities.WxOrderResponse;
import com.p75757.sdk.entities.OrgRequest;
import com.p75757.sdk.entities.SignResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.TradePresenter;
import com.game.sdk.utils.AlipayOrderUtils;
import com.game.sdk.utils.PayResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AlipayTradeModel {
    final TradePresenter presenter;
    final ApiRequester client;

    /**
     * Backend order id. It stays null until a status-1 order reply reaches requestAlipaySign, and
     * it is kept even if signing then fails.
     */
    String orderId;
    String productName;

    String cpOrderId;
    long amount;
    String extInfo;
    /**
     * Sent as coupon_id exactly as set; it is 0 when setCouponId was never called.
     */
    int couponId;

    public void setProductName(String name) {
        productName = name;
    }

    public AlipayTradeModel(TradePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void requestOrder() {
        PayOrderRequest payOrder = new PayOrderRequest();
        payOrder.app_id = SdkCommon.getAppId();
        payOrder.dist_id = SdkCommon.getDistChannel();
        payOrder.amount = amount;
        payOrder.cp_order_id = cpOrderId;
        payOrder.ext_info = extInfo;
        payOrder.ver = 3;
        payOrder.pay_type = "alipay";
        // Only the request replaces a null name with an empty string; requestAlipaySign passes the
        // field as it is.
        payOrder.product_name = productName == null ? "" : productName;
        payOrder.coupon_id = couponId;

        client.getTradeOrderId(payOrder, new ApiCallback<WxOrderResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, WxOrderResponse orderData) {
                // 403 is reported as expired auth; any other non-2xx code is reported as a server
                // error.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }

                    presenter.onServerError();
                    return;
                }

                // Status 1 continues to signing, -14 asks for a login, -44 reports the coupon as
                // invalid, and any other status shows the server's msg.
                if (orderData.status == 1) {
                    requestAlipaySign(orderData);
                } else if (orderData.status == -14) {
                    presenter.showNotLoggedIn();
                } else if (orderData.status == -44) {
                    presenter.showInvalidCoupon();
                } else {
                    presenter.showMessage(orderData.msg);
                }
            }
        });
    }

    /**
     * The amount written into the order text is the server's real_amount, not the amount field
     * sent in the request, so the paid sum is whatever the backend returned.
     */
    private void requestAlipaySign(final WxOrderResponse data) {
        orderId = data.id;

        final OrgRequest orgRequest = new OrgRequest();
        orgRequest.ver = 3;
        orgRequest.org = AlipayOrderUtils.createOrderInfo(productName, productName, data.real_amount,
                data.id, "http://api.paygate.example/notify/alipay-trade");

        client.signAlipay(orgRequest, new ApiCallback<SignResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, SignResponse signData) {
                // A non-2xx signing reply ends in onPayFailed, the same as a non-1 status. A
                // transport failure is reported as a network error instead.
                if (!response.isSuccessful()) {
                    presenter.onPayFailed();
                    return;
                }

                if (signData.status == 1) {
                    // With org a=1 and sign xyz this yields a=1&sign="xyz"&sign_type="RSA", which
                    // is the exact string handed to PayTask.
                    final String signedInfo = orgRequest.org + "&sign="
                            + "\"" + signData.sign + "\"" + "&"
                            + "sign_type=\"RSA\"";

                    Thread payThread = new Thread(new TradePayRunnable(signedInfo,
                            new Handler() {
                                @Override
                                public void dispatchMessage(Message msg) {
                                    Bundle data = msg.getData();
                                    String result = data.getString("result");
                                    PayResult payResult = new PayResult(result);
                                    String resultStatus = payResult.getResultStatus();

                                    // 9000 maps to success, 6001 to cancelled and 8000 to pending.
                                    // Other statuses only log the memo and leave the presenter
                                    // without a callback.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        presenter.onPaySucceeded();
                                    } else if(TextUtils.equals(resultStatus, "6001")) {
                                        //取消支付
                                        presenter.onPayCancelled();
                                    } else if (TextUtils.equals(resultStatus, "8000")) {
                                        //支付结果确认中
                                        presenter.onPayPending();
                                    } else {
                                        Log.d("debug", payResult.getMemo());
                                    }
                                }
                            }));
                    payThread.start();
                } else {
                    presenter.onPayFailed();
                }
            }
        });
    }

    /**
     * Moves the blocking PayTask.pay call onto its own thread and forwards the result string in a
     * Bundle under the key result. Nothing is sent when the Handler is null.
     */
    class TradePayRunnable implements Runnable {
        private String payInfo;
        private Handler handler;

        public TradePayRunnable(String payInfo, Handler handler) {
            this.payInfo = payInfo;
            this.handler = handler;
        }

        @Override
        public void run() {
            PayTask task = new PayTask(presenter.getActivity());
            // The boolean asks the Alipay SDK to show its loading indicator.
            String result = task.pay(payInfo, true);
            if (null != handler) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("result", result);

                msg.setData(data);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取订单编号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 设置充值金额
     * @param amount 充值金额
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * 设置CP订单编号
     * @param orderId cp订单编号
     */
    public void setCpOrderId(String orderId) {
        cpOrderId = orderId;
    }

    /**
     * 设置下单时需要的扩展信息
     * @param info 扩展信息
     */
    public void setExtInfo(String info) {
        extInfo = info;
    }

    /**
     * set coupon id
     */
    public void setCouponId(int id) {
        couponId = id;
    }
}
