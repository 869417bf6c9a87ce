/*
 * Covers the recharge page of the trade screen. It is reached either from the pay centre's "充值"
 * button or by starting TradeActivity with no order. Each payment button is tried with the stub's
 * cancel result first and then with a paid result. The tests also check the empty-amount refusal
 * and the redirect to login when nobody is logged in.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.fragments.RechargeFragment;
import com.game.sdk.fragments.TradeCenterFragment;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.views.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharging platform coins: from the pay centre's "充值", or straight away when the web page
 * opens the pay window with no order.
 */
public class RechargeTest extends SdkHarness {

    /**
     * The pay callback is ignored here; only the switch to the recharge page is checked.
     */
    private Activity rechargeFromPayCentre() throws Exception {
        Com75757SDK.getInstance().pay(new PayOrderInfo("60 钻石", 600, "cp-r", "ext"), (code, msg, data) -> { });
        Activity trade = startNext();
        click(root(trade), "充值");
        idle();
        assertTrue(page(trade) instanceof RechargeFragment);
        return trade;
    }

    /**
     * Reads the same content container as PayTest, to tell which page is shown.
     */
    private static Object page(Activity trade) {
        return ((FragmentActivity) trade).getSupportFragmentManager().findFragmentById(10000002);
    }

    private void payCancelledThenPaid(String button, Runnable setPaid) throws Exception {
        loggedIn();
        Activity trade = rechargeFromPayCentre();
        // The first visible input is the amount.
        type(root(trade), 0, "10");
        click(root(trade), button);
        waitFor("the cancel notice", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // The busy dialog is private to the page. It has to close on a cancel so the user can try
        // again.
        LoadingDialog busy = (LoadingDialog) field(page(trade), "loadingDialog");
        assertFalse(busy.isShowing());

        setPaid.run();
        click(root(trade), button);
        // A successful recharge goes back to the pay centre page and shows a toast.
        waitFor("the page it came from", () -> page(trade) instanceof TradeCenterFragment);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayRecharge() throws Exception {
        payCancelledThenPaid("支付宝", () -> PayTask.setResultStatus("9000"));
    }

    @Test
    public void wechatRecharge() throws Exception {
        payCancelledThenPaid("微信", () -> WechatPayPlugin.setRespCode("00"));
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        loggedIn();
        Activity trade = rechargeFromPayCentre();
        click(root(trade), "支付宝");
        idle();
        // The empty amount is refused before any busy dialog is shown.
        assertTrue(dialogText().contains("金额不能为空"));
        assertFalse(((LoadingDialog) field(page(trade), "loadingDialog")).isShowing());
    }

    @Test
    public void withNoOrderTheRechargeScreenShowsDirectly() throws Exception {
        loggedIn();
        // NEW_TASK is needed to start an activity from the application context. The intent carries
        // no order, so the recharge page is shown first.
        app().startActivity(new Intent(app(), TradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(page(startNext()) instanceof RechargeFragment);
    }

    @Test
    public void notLoggedInLeadsToTheLoginForm() throws Exception {
        // The game is opened only to dismiss its login form, so recharge is attempted with no
        // account.
        launchGame(Com75757SDK.LANDSCAPE).finish();
        Activity trade = rechargeFromPayCentre();
        type(root(trade), 0, "10");
        click(root(trade), "微信");
        waitFor("the prompt", () -> dialogText().contains("未登录，请先登录"));
        confirmDialog();
        assertTrue(startNext() instanceof LoginActivity);
    }
}
