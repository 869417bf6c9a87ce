/*
 * Tops up the user's balance through Alipay or WeChat Pay and loads the current balance, showing
 * the results on a DialogController. Each request records its kind in payType before sending, so
 * onSuccess can send the same kind of request again. Model answers arrive through the
 * ChargeCallback methods and the show methods, each of which hides the loading dialog first. The
 * WeChat pay plugin is initialised with the view's activity in the constructor, before any
 * recharge can start.
 */
package com.payment.sdk.presenters;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.p75757.sdk.entities.UserProfileResponse;
import com.lanbefen.sdk.models.AlipayRecharge;
import com.lanbefen.sdk.models.ChargeCallback;
import com.lanbefen.sdk.models.ConfigModel;
import com.lanbefen.sdk.models.UserInfoModel;
import com.lanbefen.sdk.models.WxRechargeModel;
import com.p75757.sdk.views.DialogController;

public class RechargePresenter implements ChargeCallback {
    DialogController view;

    private static final int TYPE_ALIPAY = 1;
    private static final int TYPE_WECHAT = 2;
    private static final int TYPE_THIRD = 3;
    private static final int TYPE_BALANCE = 4;

    int payType;

    public RechargePresenter(DialogController view) {
        this.view = view;
        WechatPayPlugin.getInstance().init(view.getActivity());
    }

    /**
     * The view's amount is multiplied by 100 before sending, so 5 becomes 500. A zero or negative
     * amount shows a message and starts nothing, but payType is still set.
     */
    public void rechargeWithAlipay() {
        payType = TYPE_ALIPAY;
        int amount = view.getAmount();
        if (amount <= 0) {
            view.showMessage("金额不能为空");
            return;
        }
        AlipayRecharge alipay = new AlipayRecharge(this);
        alipay.setAmount(amount * 100);
        // The loading dialog is shown before the order request starts; every answer hides it.
        view.showLoading();
        alipay.requestOrder();
    }

    /**
     * Same check and scaling as the Alipay path, using WxRechargeModel.
     */
    public void rechargeWithWechat() {
        payType = TYPE_WECHAT;
        int amount = view.getAmount();
        if (amount <= 0) {
            view.showMessage("金额不能为空");
            return;
        }
        WxRechargeModel wxRecharge = new WxRechargeModel(this);
        wxRecharge.setAmount(amount * 100);
        view.showLoading();
        wxRecharge.requestOrder();
    }

    public void startBalanceQuery() {
        queryBalance(false);
    }

    /**
     * The flag goes to UserInfoModel.load unchanged; startBalanceQuery passes false.
     */
    public void queryBalance(boolean flag) {
        // Balance queries use TYPE_BALANCE so that onSuccess routes a repeat to startBalanceQuery.
        payType = TYPE_BALANCE;
        UserInfoModel userInfo = new UserInfoModel(this);
        view.showLoading();
        userInfo.load(flag);
    }

    @Override
    public void onServerError() {
        view.hideLoading();
        view.showMessage("服务器错误，请稍后重试");
    }

    @Override
    public void onNetworkError() {
        view.hideLoading();
        view.showMessage("网络不可用");
    }

    @Override
    public void onAuthExpired() {
        new ConfigModel(this).fetchConfig();
    }

    // Repeats the request recorded in payType.
    @Override
    public void onSuccess() {
        if (payType == TYPE_ALIPAY) {
            rechargeWithAlipay();
        } else if (payType == TYPE_WECHAT) {
            rechargeWithWechat();
        } else if (payType == TYPE_BALANCE) {
            startBalanceQuery();
        }
    }

    @Override
    public void onCancel() {
        view.hideLoading();
        view.showMessage("服务器错误，请稍后重试");
    }

    /**
     * The failure message from the model is shown as given.
     */
    @Override
    public void onFailure(String msg) {
        view.hideLoading();
        view.showMessage(msg);
    }

    @Override
    public void onData(Object obj) {
        // The object is cast to UserProfileResponse and its balance is shown as a message; any
        // other type would throw ClassCastException.
        onBalanceLoaded((UserProfileResponse) obj);
    }

    public void onBalanceLoaded(UserProfileResponse profile) {
        view.hideLoading();
        view.showMessage(profile.balance);
    }

    public void showNotLoggedIn() {
        view.hideLoading();
        view.showNotLoggedIn();
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public void showTip(String msg) {
        view.hideLoading();
        view.showFailure(msg);
    }

    public void showNotice(String msg) {
        view.hideLoading();
        view.showFailure(msg);
    }

    public void showCancelled() {
        view.hideLoading();
        view.showCancelled(null);
    }

    public void showSuccess() {
        view.hideLoading();
        view.showRecharged();
    }

    public void showRechargePending() {
        view.hideLoading();
        view.showMessage("充值结果确认中");
    }

    public void dismissView() {
        view.hideLoading();
        view.showRecharged();
    }

    public void showCancelled(String msg) {
        view.hideLoading();
        view.showCancelled(null);
    }
}
