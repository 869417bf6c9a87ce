package com.p75757.sdk.activities;

import android.os.Bundle;

import com.game.sdk.fragments.RechargeFragment;
import com.game.sdk.fragments.TradeCenterFragment;
import com.p75757.sdk.api.SdkCommon;

/**
 * 支付窗口：有订单时打开支付中心，没有订单（H5 页面的充值）时直接打开充值
 */
public class TradeActivity extends HostActivity {
    /**
     * Fragment container id for this window; login uses 10000001 and the user centre 10000003.
     */
    public static final int CONTAINER_ID = 10000002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web page's "charge" starts this window with flags 1000 and means a recharge, even
        // when an earlier pay call left an order behind.
        boolean recharge = getIntent().getFlags() == 1000 || SdkCommon.getPayOrderInfo() == null;
        showFirst(savedInstanceState, CONTAINER_ID, recharge ? new RechargeFragment() : new TradeCenterFragment());
    }
}
