package com.p75757.sdk.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.sdk.fragments.RechargeFragment;
import com.game.sdk.fragments.TradeCenterFragment;
import com.p75757.sdk.api.SdkCommon;

/**
 * 支付窗口：有订单时打开支付中心，没有订单（H5 页面的充值）时直接打开充值
 */
public class TradeActivity extends FragmentActivity {
    static final int CONTAINER_ID = 10000002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment first = SdkCommon.getPayOrderInfo() == null ? new RechargeFragment() : new TradeCenterFragment();
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, first).commit();
        }
    }
}
