/*
 * Places an order paid from the platform balance. The caller fills the amount, order id, extra
 * info, product name and an optional coupon through the setters or public fields, then calls pay,
 * which sends one platMoneyPay request. The callback maps an I/O failure, non-2xx codes and each
 * known status to a PayOrderPresenter call. On success it also starts a silent balance reload and
 * stores the balance from the response.
 */
package com.lanbefen.sdk.models;

import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.OrderRequest;
import com.p75757.sdk.entities.BalanceResponse;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.payment.sdk.presenters.PayOrderPresenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PayModel {
    final ApiRequester client;
    final PayOrderPresenter presenter;
    public long amount;
    public java.lang.String cpOrderId;
    public String extInfo;
    public String productName;
    public long couponId;

    public PayModel(PayOrderPresenter presenter) {
        this.presenter = presenter;
        this.client = ApiRequester.getInstance();
    }

    public void pay() {
        OrderRequest request = new OrderRequest();
        request.app_id = SdkCommon.getAppId();
        request.dist_id = SdkCommon.getDistChannel();
        request.amount = amount;
        request.cp_order_id = cpOrderId;
        request.ext_info = extInfo;
        request.ver = 3;
        // A null product name is sent as an empty string rather than as null.
        request.product_name = productName == null ? "" : productName;
        // A couponId of 0 or below leaves coupon_id unset, so 0 means no coupon.
        if (couponId > 0)
            request.coupon_id = couponId;

        client.platMoneyPay(request, new ApiCallback<BalanceResponse>() {
            @Override
            public void onFailure(Call call, IOException e) {
                presenter.onNetworkError();
            }

            @Override
            public void onSuccess(Call call, Response response, BalanceResponse entity) {
                // Here 403 maps to onServerError and other non-2xx codes map to onServerFault. In
                // the login models, 403 means an expired auth instead.
                if (!response.isSuccessful()) {
                    if (response.code() == 403)
                        presenter.onServerError();
                    else
                        presenter.onServerFault();
                } else {
                    // Status 1 is success. -14 asks for a login, -43 reports insufficient
                    // balance, -44 reports an invalid coupon, and any other status shows msg as
                    // the failure.
                    if (entity.status == 1) {
                        // The balance reload starts before the balance is set from the response
                        // and before the success callback.
                        refreshBalance();
                        SdkCommon.setBalance(entity.balance);
                        presenter.onPaySuccess();
                    } else if (entity.status == -14) {
                        presenter.showNotLoggedIn();
                    } else if (entity.status == -43) {
                        presenter.showInsufficientBalance();
                    } else if (entity.status == -44) {
                        presenter.showInvalidCoupon();
                    } else {
                        presenter.onPayFailure(entity.msg);
                    }
                }
            }
        });
    }

    /**
     * Calls a forced UserInfoModel load with a SilentCallback, so its outcome does not reach this
     * model's presenter.
     */
    private void refreshBalance() {
        UserInfoModel model = new UserInfoModel(new SilentCallback());
        model.load(true);
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * amount is a long sent as given; no range check is made here.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
