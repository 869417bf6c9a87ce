package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.fragments.CouponFragment;
import com.game.sdk.fragments.TradeCenterFragment;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.SignedOrder;
import com.p75757.sdk.net.ApiCallback;
import com.p75757.sdk.net.ApiRequester;
import com.p75757.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The pay centre, from the game's pay call after a login.
 */
public class PayTest extends SdkHarness {
    /**
     * The last pay callback as "code message". It is reset to null by each pay(), so waitForResult
     * only sees the newest result.
     */
    String payResult;

    /**
     * The external order id is built from the amount. Asserting that the started activity is a
     * TradeActivity fails fast if the SDK opens something else.
     */
    private Activity pay(long cents) throws Exception {
        payResult = null;
        Com75757SDK.getInstance().pay(new PayOrderInfo("60 钻石", cents, "cp-" + cents, "ext"),
                (code, msg, data) -> payResult = code + " " + msg);
        Activity trade = startNext();
        assertTrue(trade instanceof TradeActivity);
        return trade;
    }

    /**
     * Looked up afresh on each call, so it reflects coupons and coins granted since login.
     */
    private PlatformServer.Account player() {
        return server.account(SdkCommon.getAccount().username);
    }

    /**
     * The fragment in the trade screen's content container, which tells the tests which page is
     * shown.
     */
    private static Object page(Activity trade) {
        return ((FragmentActivity) trade).getSupportFragmentManager().findFragmentById(10000002);
    }

    /**
     * Pumps the main looper until the callback has produced exactly this string.
     */
    private void waitForResult(String expected) throws Exception {
        waitFor("the pay result " + expected, () -> expected.equals(payResult));
    }

    @Test
    public void thePayCentreShowsTheOrderWithTheDefaultCouponApplied() throws Exception {
        loggedIn();
        Activity trade = pay(600);
        waitFor("the plain amount", () -> text(root(trade), "6.0元") != null);
        assertNotNull(text(root(trade), player().username));
        assertNotNull(text(root(trade), "60 钻石"));
        assertNotNull(text(root(trade), "0"));
        trade.finish();

        // On 600 cents, the 100-cent cash coupon would leave 500 and the 50 percent coupon leaves
        // 300. So "3.0元" proves the percent coupon was applied.
        server.grantCoupon(player().username, 1, 100, 0);
        server.grantCoupon(player().username, 4, 50, 0);
        Activity discounted = pay(600);
        // The server picks the coupon worth most: half off.
        waitFor("the discounted amount", () -> text(root(discounted), "3.0元") != null);
        assertNotNull(text(root(discounted), " (已优惠50%)"));
    }

    @Test
    public void couponsPageInAndOneIsChosenUnlessItsMinimumIsTooHigh() throws Exception {
        loggedIn();
        // Six cash coupons of 10 to 60 cents. The sixth needs a 100000-cent order, far above the
        // 600-cent order, so it can't be used.
        for (int i = 1; i <= 6; i++)
            server.grantCoupon(player().username, 1, 10 * i, i == 6 ? 100000 : 0);
        Activity trade = pay(600);
        idle();
        click(root(trade), "选券");
        waitFor("the first page", () -> text(root(trade), "加载更多") != null);
        ListView list = views(root(trade), ListView.class).get(0);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The first load brings five coupons, and "加载更多" fetches the remaining one.
        assertEquals(5, adapter.getWrappedAdapter().getCount());
        click(root(trade), "加载更多");
        waitFor("the second page", () -> adapter.getWrappedAdapter().getCount() == 6);

        // This item is refused with the amount-too-low toast, and the coupon page stays in front.
        text(adapter.getView(5, null, list), "使用").performClick();
        assertEquals("充值金额不足无法使用此代金券", ShadowToast.getTextOfLatestToast());
        assertTrue(page(trade) instanceof CouponFragment);

        // This item takes 30 cents off, so 600 - 30 = 570 shows as "5.7元" after returning to the
        // trade page.
        text(adapter.getView(2, null, list), "使用").performClick();
        idle();
        assertTrue(page(trade) instanceof TradeCenterFragment);
        assertNotNull(text(root(trade), "5.7元"));
        assertEquals(30, SdkCommon.getPayOrderInfo().getCouponPriceCent());

        // A page that the server refuses ends the loading, so the user may ask again.
        server.refusals.put("/pay/coupon-list", "稍后再试");
        click(root(trade), "选券");
        waitFor("the load button back", () -> text(root(trade), "加载更多") != null);
    }

    @Test
    public void theRedPacketGrantsACoupon() throws Exception {
        // The server is shared by all tests, so the flag is turned off in finally even when an
        // assertion fails.
        server.redEnvelopeOffered = true;
        try {
            loggedIn();
            Activity trade = pay(2000);
            // The view is private to the page and read by reflection. It only becomes visible once
            // the server has answered.
            View redPacket = (View) field(page(trade), "redPacketView");
            waitFor("the red packet", () -> redPacket.getVisibility() == View.VISIBLE);
            redPacket.performClick();
            waitFor("the popup", () -> text(root(trade), "恭喜获得5元惠游券") != null);
            // The popup alone doesn't prove the grant, so the server's own coupon list is checked.
            assertEquals(1, player().coupons.size());
        } finally {
            server.redEnvelopeOffered = false;
        }
    }

    /** The billing stand-in answers unpaid, then paid once the test sets it. */
    private void cancelledThenPaid(String button, Runnable setPaid) throws Exception {
        // First click: with the harness's default stub result, the game gets code 3 and the trade
        // screen finishes. After setPaid changes the stub, a fresh pay of the same order ends in
        // code 1.
        loggedIn();
        Activity trade = pay(600);
        click(root(trade), button);
        waitForResult("3 用户取消支付");
        assertTrue(trade.isFinishing());

        setPaid.run();
        click(root(pay(600)), button);
        waitForResult("1 支付成功");
    }

    @Test
    public void alipayCancelledThenPaidOrPending() throws Exception {
        cancelledThenPaid("支付宝", () -> PayTask.setResultStatus("9000"));
        // This status ends neither paid nor cancelled but in code 4.
        PayTask.setResultStatus("8000");
        click(root(pay(600)), "支付宝");
        waitForResult("4 结果确认中");
    }

    @Test
    public void wechatCancelledThenPaid() throws Exception {
        // The label contains a full-width space, and text() matches labels exactly.
        cancelledThenPaid("微　信", () -> WechatPayPlugin.setRespCode("00"));
    }

    @Test
    public void coinsPayOnlyWhenTheBalanceIsEnough() throws Exception {
        loggedIn();
        Activity trade = pay(600);
        // Chooses coin payment before pressing pay; the refusal that follows happens while the
        // balance is below the order.
        click(root(trade), "惠游币");
        idle();
        click(root(trade), "立即支付");
        waitFor("the refusal", () -> dialogText().contains("余额不足"));
        // The refusal only shows a dialog; the game's callback is not called.
        assertEquals(null, payResult);
        confirmDialog();

        // After crediting 100 coins, paying the 600-cent order leaves 40 on the server and in the
        // SDK's cached balance.
        server.creditCoins(player().username, 100);
        click(root(trade), "立即支付");
        waitForResult("1 支付成功");
        assertEquals(40, player().coins);
        assertEquals(40, SdkCommon.getBalance());
    }

    @Test
    public void thePlainWechatOrderCallAnswersAnErrorPage() throws Exception {
        loggedIn();
        // A one-element array, so the anonymous callback can hand the response back to the test
        // thread.
        final Response[] answer = new Response[1];
        // An empty SignedOrder gets a 500 answer, and it still arrives through onSuccess rather
        // than onFailure.
        ApiRequester.getInstance().weixinPay(new SignedOrder(), new ApiCallback<Object>() {
            public void onFailure(Call call, IOException e) {
            }

            public void onSuccess(Call call, Response response, Object d) {
                answer[0] = response;
            }
        });
        waitFor("the answer", () -> answer[0] != null);
        assertEquals(500, answer[0].code());
    }

    @Test
    public void notLoggedInLeadsToTheLoginForm() throws Exception {
        // Launching opens the login form; finishing it at once leaves the SDK without a login.
        launchGame(Com75757SDK.LANDSCAPE).finish();
        Activity trade = pay(600);
        click(root(trade), "惠游币");
        idle();
        click(root(trade), "立即支付");
        waitFor("the prompt", () -> dialogText().contains("未登录，请先登录"));
        confirmDialog();
        // Confirming the prompt makes the SDK ask for the login form.
        assertTrue(startNext() instanceof LoginActivity);
    }
}
