/*
 * Runs an Alipay top-up in three steps: requestOrder asks the backend for a charge order, payOrder
 * builds the order text and has the backend sign it, and a background thread hands the signed text
 * to Alipay's PayTask, whose result comes back through a Handler. Outcomes go to the
 * RechargePresenter. Both requests read the amount field, so setAmount must be called before
 * requestOrder.
 */
package com.lanbefen.sdk.models;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.AliPayRequest;
import com.p75757.sdk.entities.OrgRequest;
import com.p75757.sdk.entities.SignResponse;
import com.p75757.sdk.entities.WxPayResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.RechargePresenter;
import com.game.sdk.utils.AlipayOrderUtils;
import com.game.sdk.utils.PayResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class AlipayRecharge {
    final RechargePresenter presenter;
    final ApiRequester client;

    String message;
    /**
     * Sent in the charge order and written into the order text. Set it through setAmount before
     * requestOrder, because both steps read it.
     */
    long amount;

    public AlipayRecharge(RechargePresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    /**
     * Starts the flow; nothing reaches Alipay unless the backend answers with status 1.
     */
    public void requestOrder() {
        AliPayRequest payRequest = new AliPayRequest();
        payRequest.app_id = SdkCommon.getAppId();
        payRequest.dist_id = SdkCommon.getDistChannel();
        payRequest.amount = amount;
        payRequest.ver = 3;
        payRequest.pay_type = "alipay";

        client.getChargeOrderId(payRequest, new ApiCallback<WxPayResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, WxPayResponse orderData) {
                // A non-2xx reply splits two ways: 403 is reported as expired auth, and any other
                // code as a network error. orderData is not consulted in either case.
                if (!response.isSuccessful()) {
                    if (response.code() == 403) {
                        presenter.onAuthExpired();
                        return;
                    }

                    presenter.onNetworkError();
                    return;
                }

                // Status 1 carries the order id needed to sign; -14 asks for a login and starts
                // no payment.
                if (orderData.status == 1) {
                    payOrder(orderData.id);
                } else if (orderData.status == -14) {
                    presenter.showNotLoggedIn();
                } else {
                    presenter.onFailure(orderData.msg);
                }
            }
        });
    }


    /**
     * Builds the order text from amount and the backend order id, has the backend sign it, and
     * launches the payment thread only on status 1. Failures here are shown as a tip, not through
     * onFailure.
     */
    private void payOrder(String orderId) {
        PayTask task = new PayTask(presenter.getActivity());

        final OrgRequest orgRequest = new OrgRequest();
        orgRequest.ver = 3;
        // The same org string that is sent for signing is reused when the signature is appended,
        // so the text paid is the text that was signed.
        orgRequest.org = AlipayOrderUtils.createOrderInfo("充值惠游币", "充值惠游币", amount, orderId, "http://api.paygate.example/notify/alipay-charge");

        client.signAlipay(orgRequest, new ApiCallback<SignResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("error", e.toString());
                presenter.showTip("支付失败");
            }

            @Override
            public void onSuccess(Call call, Response response, SignResponse signData) {
                if (!response.isSuccessful()) {
                    presenter.showTip("支付失败");
                    return;
                }

                if (signData.status == 1) {
                    // With org a=1 and sign xyz this yields a=1&sign="xyz"&sign_type="RSA"; the
                    // quotes around the values are part of the string given to PayTask.
                    String signedInfo = orgRequest.org + "&sign="
                            + "\"" + signData.sign + "\"" + "&"
                            + "sign_type=\"RSA\"";

                    // PayTask.pay blocks until Alipay finishes, so it runs on its own thread. The
                    // Handler receives the raw result string under the key result.
                    Thread payThread = new Thread(new AlipayPayRunnable(signedInfo,
                            new Handler() {
                                @Override
                                public void dispatchMessage(Message msg) {
                                    Bundle data = msg.getData();
                                    String result = data.getString("result");
                                    PayResult payResult = new PayResult(result);
                                    String resultStatus = payResult.getResultStatus();

                                    // 9000 is shown as success, 6001 as cancelled and 8000 as
                                    // pending. Any other status is only logged with its memo, so
                                    // the presenter gets no callback for it.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        presenter.showSuccess();
                                    } else if(TextUtils.equals(resultStatus, "6001")) {
                                        //取消支付
                                        presenter.showCancelled();
                                    } else if (TextUtils.equals(resultStatus, "8000")) {
                                        presenter.showRechargePending();
                                    } else {
                                        Log.d("debug", payResult.getMemo());
                                    }
                                }
                            }));
                    payThread.start();
                } else {
                    presenter.showTip("支付失败");
                }
            }
        });
    }

    public String getMessage() {
        return message;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Runs the blocking pay call off the caller's thread and forwards the result string in a
     * Bundle. Delivery is skipped when the Handler is null.
     */
    class AlipayPayRunnable implements Runnable {
        private String payInfo;
        private Handler handler;

        public AlipayPayRunnable(String payInfo, Handler handler) {
            this.payInfo = payInfo;
            this.handler = handler;
        }

        @Override
        public void run() {
            PayTask task = new PayTask(presenter.getActivity());
            // The boolean asks the Alipay SDK to show its loading indicator while paying.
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
}
