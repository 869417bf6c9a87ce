/*
 * Runs the payment page. Every model it creates (coupon, trade, config, red packet) receives this
 * presenter as its ChargeCallback. A pay method records the channel, copies the order from
 * SdkCommon into a trade model, shows loading and requests an order. An expired session fetches
 * config with this presenter as callback, and onSuccess then re-runs the pay method for the
 * recorded channel. Final outcomes go to Com75757SDK.onPayResponse as 1 success, 2 failure, 3
 * cancel or 4 pending, and then the page is finished.
 */
package com.payment.sdk.presenters;

import android.app.Activity;
import android.util.Log;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftItem;
import com.lanbefen.sdk.models.AlipayTradeModel;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.DefaultCouponModel;
import com.lanbefen.sdk.models.NoticeModel;
import com.lanbefen.sdk.models.RedEnvelopeModel;
import com.lanbefen.sdk.models.WxTradeModel;
import com.p75757.sdk.cache.CouponManager;
import com.p75757.sdk.views.GameView;

public class TradePresenter implements ChargeCallback {
    final static private String TAG = "TradePresenter";

    final GameView view;
    /**
     * Last channel chosen, "wx" or "alipay"; null until a pay method has run, and onSuccess
     * then retries nothing.
     */
    String payChannel;

    public TradePresenter(GameView view) {
        this.view = view;
        // init the WeChat pay plugin
        WechatPayPlugin.getInstance().init(view.getGameActivity());
    }

    public void prepare() {}

    public void findDefaultCoupon() {
        DefaultCouponModel couponModel = new DefaultCouponModel(this);
        PayOrderInfo orderInfo = SdkCommon.getPayOrderInfo();

        Log.d(TAG, "if info is not null");
        if (orderInfo != null) {
            // Amounts are in cents: an order of 600 sets state 1 and requests a coupon for 600,
            // while 0 or a null order leaves the coupon state untouched.
            long amount = orderInfo.getTotalPriceCent();
            Log.d(TAG, "if amount > 0 " + amount);
            if (amount > 0L) {
                Log.d(TAG, "update view state finding");
                // State 1 marks the lookup in progress; handleGift later moves it to 2 (gift
                // found) or 3 (none).
                this.view.setCouponState(1);
                Log.d(TAG, "find from net");
                couponModel.requestDefaultCoupon(amount);
            }
        }

    }

    public void payWithWechat() {
        // Set before the order is checked, so a later onSuccess retries WeChat even if this
        // attempt stopped at the invalid-order branch.
        this.payChannel = "wx";
        WxTradeModel wxTradeModel = new WxTradeModel(this);
        PayOrderInfo orderInfo = SdkCommon.getPayOrderInfo();
        // Needs an order with a positive total in cents; otherwise an error saying the payment
        // info is incorrect is shown, and loading never appears.
        if (orderInfo != null && orderInfo.getTotalPriceCent() > 0L) {
            wxTradeModel.setAmount(orderInfo.getTotalPriceCent());
            wxTradeModel.setCpOrderId(orderInfo.getCooperatorOrderSerial());
            wxTradeModel.setExtInfo(orderInfo.getExtInfo());
            wxTradeModel.setCouponId(orderInfo.getCouponId());
            wxTradeModel.setProductName(orderInfo.getProductName());
            Log.d("debug", wxTradeModel.toString());
            // Shown before the request so the matching hideLoading calls in the failure callbacks have
            // something to hide.
            this.view.showLoading();
            wxTradeModel.requestOrder();
        } else {
            this.view.showError("支付信息不正确");
        }

    }

    public void payWithAlipay() {
        // Same flow as payWithWechat apart from the model and the channel, and without the debug
        // log.
        this.payChannel = "alipay";
        AlipayTradeModel alipayTradeModel = new AlipayTradeModel(this);
        PayOrderInfo orderInfo = SdkCommon.getPayOrderInfo();
        if (orderInfo != null && orderInfo.getTotalPriceCent() > 0L) {
            alipayTradeModel.setAmount(orderInfo.getTotalPriceCent());
            alipayTradeModel.setCpOrderId(orderInfo.getCooperatorOrderSerial());
            alipayTradeModel.setExtInfo(orderInfo.getExtInfo());
            alipayTradeModel.setCouponId(orderInfo.getCouponId());
            alipayTradeModel.setProductName(orderInfo.getProductName());
            this.view.showLoading();
            alipayTradeModel.requestOrder();
        } else {
            this.view.showError("支付信息不正确");
        }

    }

    @Override
    public void onAuthExpired() {
        // The new ConfigModel reports to this presenter, so its success ends in onSuccess and
        // repeats the payment.
        new ConfigModel(this).fetchConfig();
    }

    @Override
    public void onServerError() {
        this.view.hideLoading();
        this.view.showError("服务器错误，请稍后重试");
    }

    // repeat the request for the last chosen payment channel
    @Override
    public void onSuccess() {
        // Every model created with this presenter shares this method, so whichever one reports
        // success, the last pay method runs again when payChannel is set.
        if ("alipay".equals(this.payChannel)) {
            this.payWithAlipay();
        } else if ("wx".equals(this.payChannel)) {
            this.payWithWechat();
        }

    }

    @Override
    public void onCancel() {
        // A cancel is shown with the server-error text.
        this.view.hideLoading();
        this.view.showError("服务器错误，请稍后重试");
    }

    @Override
    public void onData(Object data) {}

    @Override
    public void onNetworkError() {
        this.view.hideLoading();
        this.view.showError("网络不可用");
    }

    public void showMessage(String msg) {
        this.view.hideLoading();
        this.view.showError(msg);
    }

    @Override
    public void onFailure(String msg) {
        this.view.hideLoading();
        this.view.showError(msg);
    }

    /**
     * Asks the user to log in instead of showing a message, unlike onNetworkError.
     */
    public void showNotLoggedIn() {
        this.view.hideLoading();
        this.view.showNotLoggedIn();
    }

    public void showInvalidCoupon() {
        this.view.hideLoading();
        this.view.showError("无效的惠游券");
    }

    public Activity getActivity() {
        return this.view.getGameActivity();
    }

    /**
     * Code 2 with a generic failure text; like the other outcome methods, it hides loading,
     * reports to Com75757SDK and closes the page.
     */
    public void onPayFailed() {
        this.view.hideLoading();
        Com75757SDK.getInstance().onPayResponse(2, "支付失败", null);
        this.view.finishPage();
    }

    public void onPayCancelled() {
        this.view.hideLoading();
        Com75757SDK.getInstance().onPayResponse(3, "用户取消支付", null);
        this.view.finishPage();
    }

    public void onPaySucceeded() {
        this.view.hideLoading();
        Com75757SDK.getInstance().onPayResponse(1, "支付成功", null);
        this.view.finishPage();
    }

    public void onPayPending() {
        this.view.hideLoading();
        // Code 4 reports a result that is still being confirmed, distinct from success code 1.
        Com75757SDK.getInstance().onPayResponse(4, "结果确认中", null);
        this.view.finishPage();
    }

    /**
     * Same success code as onPaySucceeded but skips hideLoading.
     */
    public void notifySuccess() {
        Com75757SDK.getInstance().onPayResponse(1, "支付成功", null);
        this.view.finishPage();
    }

    /**
     * A null gift means no coupon applies; a non-null one is cached first so it is available when
     * coupon state 2 is shown.
     */
    public void handleGift(GiftItem gift) {
        if (gift == null) {
            this.view.setCouponState(3);
        } else {
            CouponManager.getInstance().addGift(gift);
            this.view.setCouponState(2);
        }

    }

    public void checkRedPacket() {
        // Each check and each grab builds a fresh model that reports back through this presenter's
        // callbacks.
        new RedEnvelopeModel(this).checkRedEnvelope();
    }

    public void showRedPacket() {
        this.view.setRedPacketVisible(true);
    }

    public void grabRedPacket() {
        new NoticeModel(this).grabRedPacket();
    }

    public void showRedPacketResult(String text) {
        this.view.showRedPacketResult(text);
    }

    public void showRedPacketFailed() {
        // A null result is shown as a failed grab.
        this.view.showRedPacketResult(null);
    }

    public void onPayFailedWithReason(String msg) {
        this.view.hideLoading();
        // Appends the reason to the failure text, e.g. msg "timeout" gives "支付失败：timeout".
        Com75757SDK.getInstance().onPayResponse(2, "支付失败：" + msg, null);
        this.view.finishPage();
    }

    public void onPayCancelledQuietly(String msg) {
        // Reports the same cancel code and text as onPayCancelled, ignores msg and leaves the
        // loading indicator as it is.
        Com75757SDK.getInstance().onPayResponse(3, "用户取消支付", null);
        this.view.finishPage();
    }
}
