/*
 * Places a payment order for the order info held by SdkCommon, optionally with a gift item as a
 * coupon. The outcome goes to the SDK through onPayResponse, with code 1 on success and 2 on
 * failure. pay keeps the chosen item and sets payState to ordering, so onRetry can repeat the same
 * order. The other result methods hide the loading indicator, then show a message or the
 * not-logged-in view.
 */
package com.payment.sdk.presenters;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftItem;
import com.lanbefen.sdk.models.PayModel;
import com.p75757.sdk.views.HintView;

public class PayOrderPresenter implements ResultCallback {
    private static final int STATE_IDLE = 1;
    private static final int STATE_ORDERING = 2;
    final HintView payView;
    GiftItem selectedItem;
    int payState;

    public PayOrderPresenter(HintView hintView) {
        this.payView = hintView;
    }

    /**
     * If order info is missing or its total price is zero or less, a message is shown and nothing
     * is sent. Otherwise the cent amount, order serial, extra info and product name are copied,
     * plus the coupon id when an item is given.
     */
    public void pay(GiftItem couponItem) {
        this.selectedItem = couponItem;
        this.payState = STATE_ORDERING;
        PayModel payModel = new PayModel(this);
        PayOrderInfo info = SdkCommon.getPayOrderInfo();
        if (info == null || info.getTotalPriceCent() <= 0) {
            payView.showMessage("支付信息不正确");
            return;
        }
        payModel.setAmount(info.getTotalPriceCent());
        payModel.setCpOrderId(info.getCooperatorOrderSerial());
        payModel.setExtInfo(info.getExtInfo());
        payModel.setProductName(info.getProductName());
        if (couponItem != null) {
            payModel.setCouponId(couponItem.id);
        }
        payView.showLoading();
        payModel.pay();
    }

    @Override
    public void onServerError() {
        payView.hideLoading();
        payView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onServerFault() {
        payView.hideLoading();
        payView.showMessage("服务器错误，请稍后重试");
    }

    // Repeats the order request if one was in progress.
    @Override
    public void onRetry() {
        // Of the states shown, only STATE_ORDERING leads to a retry; STATE_IDLE and the initial
        // value 0 do nothing.
        if (this.payState != STATE_IDLE) {
            if (this.payState == STATE_ORDERING) {
                pay(this.selectedItem);
            }
        }
    }

    @Override
    public void onServerBusy() {
        payView.hideLoading();
        payView.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        payView.hideLoading();
        payView.showMessage("网络不可用");
    }

    public void onPaySuccess() {
        payView.hideLoading();
        Com75757SDK.getInstance().onPayResponse(1, "支付成功", null);
    }

    public void onPayFailure(String msg) {
        payView.hideLoading();
        Com75757SDK.getInstance().onPayResponse(2, "支付失败：" + msg, null);
    }

    public void showNotLoggedIn() {
        payView.hideLoading();
        payView.showNotLoggedIn();
    }

    public void showInsufficientBalance() {
        payView.hideLoading();
        payView.showMessage("余额不足");
    }

    public void showInvalidCoupon() {
        payView.hideLoading();
        payView.showMessage("无效的惠游券");
    }
}
