/*
 * Drives the user centre after a login. It covers the profile and badges, the tiles that open web
 * pages in a fragment, back navigation, recreation from saved state, downloads started from a
 * page, switching accounts, and the JS bridge that pages reach through onJsPrompt. openUserCentre
 * starts UserInfoActivity and waits for the profile; page reads whichever fragment sits in
 * container 10000003; openPage clicks a tile and returns that fragment's WebView. prompt calls the
 * WebChromeClient the way page JavaScript would and waits for the JsPromptResult, while lastScript
 * reads the script the SDK evaluated back into the page. Server counters and lists that a test
 * fills are reset in finally blocks.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.game.sdk.fragments.RechargeFragment;
import com.game.sdk.fragments.UserInfoFragment;
import com.game.sdk.fragments.WebViewFragment;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.DownloadDoneReceiver;
import com.google.gson.JsonObject;
import com.p75757.example.GameActivity;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.UserInfoActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.GiftCodeDialog;
import com.p75757.sdk.views.WifiWarningDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * The user centre after a login, its web pages and the pages' JS bridge.
 */
public class UserCentreTest extends SdkHarness {

    /**
     * The profile shows the bound mobile, or the username when the mobile is null or empty; a
     * one-key account has no mobile, so the helper waits for its username.
     */
    private Activity openUserCentre() throws Exception {
        game.startActivity(new Intent(game, UserInfoActivity.class));
        Activity centre = startNext();
        Account account = SdkCommon.getAccount();
        String shown = account.mobile == null || account.mobile.isEmpty() ? account.username : account.mobile;
        waitFor("the profile", () -> text(root(centre), shown) != null);
        return centre;
    }

    private static Object page(Activity activity) {
        // Pages replace one another in this container, so the lookup returns the page now showing:
        // the home UserInfoFragment or a WebViewFragment.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(10000003);
    }

    private WebView openPage(Activity centre, String tile) throws Exception {
        click(root(centre), tile);
        // idle lets the fragment transaction commit; without it page could still return the
        // previous fragment.
        idle();
        return ((WebViewFragment) page(centre)).getWebView();
    }

    /** Asks the bridge as a page would, through the WebChromeClient's onJsPrompt. */
    private static String[] prompt(WebView view, String message) throws Exception {
        // A one-element array lets the callback lambda hand back the answer.
        final String[] answer = new String[1];
        // Appending "" turns a null result into the text "null", so an answer with no text still
        // ends the wait below.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult() + "");
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        // The bridge may answer after onJsPrompt returns, so the test polls until the result
        // callback has run.
        waitFor("the bridge's answer to " + message, () -> answer[0] != null);
        return answer;
    }

    private static String lastScript(WebView view) {
        return ((ShadowWebView) shadowOf(view)).getLastEvaluatedJavascript();
    }

    @Test
    public void theUserCentreShowsTheAccountAndWhatTheServerHas() throws Exception {
        // Two messages, one new gift and one recommend item, so the badges and the recommend list
        // have something to show.
        server.newMessages = 2;
        server.newGifts = 1;
        JsonObject news = new JsonObject();
        news.addProperty("title", "新服开启");
        news.addProperty("link", "http://hybrid-static.gamesdk.example/news/1.html");
        server.recommends.add(news);
        try {
            loggedIn();
            Activity centre = openUserCentre();
            UserInfoFragment home = (UserInfoFragment) page(centre);
            // A one-key account has no mobile: the bind-phone prompt shows.
            assertNotNull(text(root(centre), "绑定手机"));
            // The badges appear only after the red-point answer arrives. With one new gift the
            // gift tile's badge shows, while the wallet tile's badge stays hidden.
            waitFor("the badges", () -> ((View) field(home, "noticeContainer")).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, ((View) field(field(home, "giftItem"), "badge")).getVisibility());
            assertEquals(View.GONE, ((View) field(field(home, "walletItem"), "badge")).getVisibility());
            waitFor("the recommend list", () -> text(root(centre), "新服开启") != null);
            click(root(centre), "新服开启");
            idle();
            // A recommend item opens a WebViewFragment whose url argument is the item's link.
            assertEquals(news.get("link").getAsString(), ((WebViewFragment) page(centre)).getArguments().getString("url"));
            // Back returns to the home page so the QQ tile can be clicked.
            centre.onBackPressed();
            idle();
            click(root(centre), "加入QQ群");
            // The QQ tile starts an activity whose data is the qq_url from the settings.
            assertEquals(server.qqUrl, shadowOf(app()).getNextStartedActivity().getDataString());
            // With no app for the link, the user is told so.
            shadowOf(app()).checkActivities(true);
            click(root(centre), "加入QQ群");
            assertEquals("群链接暂时不可用", ShadowToast.getTextOfLatestToast());
        } finally {
            server.newMessages = 0;
            server.newGifts = 0;
            server.recommends.clear();
        }
    }

    @Test
    public void aBoundMobileWithTheFirstPasswordGetsTheChangePasswordPrompt() throws Exception {
        // This account has a bound mobile and a password that has never been changed, so the
        // centre offers a password change instead of phone binding.
        server.createAccount("centre-m", "13600000006", "first-pw");
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        type(root(login), 0, "13600000006");
        type(root(login), 1, "first-pw");
        click(root(login), "登录");
        startNext();
        // The game's status reads "login 0" once its login callback has run.
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
        Activity centre = openUserCentre();
        assertNotNull(text(root(centre), "修改密码"));
        assertNull(text(root(centre), "绑定手机"));
    }

    @Test
    public void aTileOpensItsPageAndBackWalksOut() throws Exception {
        loggedIn();
        Activity centre = openUserCentre();
        WebView wallet = openPage(centre, "我的钱包");
        assertTrue(wallet.getUrl().startsWith("http://hybrid-static.gamesdk.example/sdk_v2/html/wodeqianbao.html?"));
        // Back is handled in three steps. While the WebView can go back, back steps inside it,
        // counted once. Once it cannot, back leaves the page for the home fragment. A third back
        // finishes the activity.
        shadowOf(wallet).setCanGoBack(true);
        centre.onBackPressed();
        assertEquals(1, shadowOf(wallet).getGoBackInvocations());
        shadowOf(wallet).setCanGoBack(false);
        centre.onBackPressed();
        idle();
        assertTrue(page(centre) instanceof UserInfoFragment);
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void theUserCentreComesBackWhenItsActivityIsRecreated() throws Exception {
        loggedIn();
        Activity old = openUserCentre();
        Bundle saved = new Bundle();
        // Simulates the system destroying the activity, then rebuilds it from the same intent and
        // the saved bundle; the profile must come back without a new open.
        controller.pause().saveInstanceState(saved).stop().destroy();
        controller = Robolectric.buildActivity(UserInfoActivity.class, old.getIntent()).setup(saved);
        Activity centre = controller.get();
        // The one-key account from loggedIn has no mobile, so its username is what the profile
        // shows.
        waitFor("the profile", () -> text(root(centre), SdkCommon.getAccount().username) != null);
    }

    @Test
    public void aWebPageOutlivesAFailedImageAndEndsItsTimerWithItsView() throws Exception {
        loggedIn();
        Activity centre = openUserCentre();
        WebView wallet = openPage(centre, "我的钱包");
        String url = wallet.getUrl();
        // Every method of this proxy returns false, so isForMainFrame reads false and the 404
        // looks like a sub-resource such as an image, which must not replace the page.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(wallet).getWebViewClient().onReceivedHttpError(wallet, image,
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        // An unchanged URL shows the page was kept after the image error.
        assertEquals(url, wallet.getUrl());

        WebViewFragment page = (WebViewFragment) page(centre);
        // The loading dialog is still up at this point, so the test can check that closing
        // dismisses it.
        Dialog loading = (Dialog) field(page, "loadingDialog");
        assertTrue(loading.isShowing());
        ((View) field(field(page, "titleBar"), "closeButton")).performClick();
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        assertNull(field(page, "closeTimer"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFinishedDownloadGoesToTheInstallerAndAFailedOneDoesNot() throws Exception {
        loggedIn();
        WebView view = openPage(openUserCentre(), "用户中心");
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver's static instance holds downloadIds, the ids it is waiting on; the test
        // reads them to learn the id of each new request.
        java.lang.reflect.Field receiver = DownloadDoneReceiver.class.getDeclaredField("instance");
        receiver.setAccessible(true);
        // The test runs a failed download first and a successful one second. Each time it asks for
        // a download, confirms the Wi-Fi dialog, takes the newest id, sets that request's status
        // and broadcasts completion.
        for (int status : new int[]{DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL}) {
            prompt(view, "download?url=http://dl.gamesdk.example/game_1.apk");
            confirmDialog();
            List<Long> ids = (List<Long>) field(receiver.get(null), "downloadIds");
            long id = ids.get(ids.size() - 1);
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
        }
        // Started activities are read in order, so one install intent followed by null shows that
        // only the successful download reached the installer.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertNotNull(install.getData());
        // The installer must be granted read access to the file's URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void switchAccountLogsInAgain() throws Exception {
        loggedIn();
        // The status after the first login, kept so the second login callback can be told apart
        // from it.
        String first = gameStatus();
        Activity centre = openUserCentre();
        click(root(centre), "切换帐号");
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);
        // Opened from the centre, the login screen is allowed to close.
        assertTrue(login.getIntent().getBooleanExtra("can_close", false));
        // Both fields are emptied before the one-key login, which then creates a new account and
        // so a different login status.
        type(root(login), 0, "");
        type(root(login), 1, "");
        click(root(login), "一键登录");
        startNext();
        waitFor("a second login callback", () -> gameStatus().startsWith("login 0") && !gameStatus().equals(first));
    }

    @Test
    public void theBridgeAnswersThePage() throws Exception {
        loggedIn();
        Activity centre = openUserCentre();
        WebView view = openPage(centre, "用户中心");
        String username = SdkCommon.getAccount().username;
        // Plain commands answer through the prompt result. set-cache and get-cache round-trip a
        // value, and customerphone answers "1" and dials the customer phone.
        assertTrue(prompt(view, "userinfo")[0].contains(username));
        assertTrue(prompt(view, "redpointinfo")[0].contains("msg_cnt"));
        assertEquals(GameActivity.APP_ID, prompt(view, "app_id")[0]);
        assertEquals("dist_1", prompt(view, "dist")[0]);
        prompt(view, "set-cache?cache={\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", prompt(view, "get-cache?key=k")[0]);
        assertEquals("1", prompt(view, "customerphone")[0]);
        assertEquals("tel:" + server.customerPhone, shadowOf(app()).getNextStartedActivity().getDataString());

        // An sdkAjax call answers later by evaluating window.bridge.java_callback with the
        // request_id as its first argument; type 1 is checked as a GET here and type 2, with a
        // JSON body escaped inside the JSON, as a POST.
        prompt(view, "sdkAjax={\"request_id\":7,\"url\":\"/member/user-info\",\"type\":1,\"ttl\":0}");
        waitFor("the GET answer", () -> lastScript(view) != null && lastScript(view).contains(username));
        assertTrue(lastScript(view).startsWith("window.bridge.java_callback('7'"));
        prompt(view, "sdkAjax={\"request_id\":8,\"url\":\"/setting/sdk\",\"type\":2,\"ttl\":0,\"body\":\"{\\\"ver\\\":3}\"}");
        waitFor("the POST answer", () -> lastScript(view).contains(server.customerPhone));

        // An answer with a ttl is kept: the next same request is served from the cache.
        String cached = "sdkAjax={\"request_id\":9,\"url\":\"/setting/sdk\",\"type\":1,\"ttl\":60}";
        prompt(view, cached);
        waitFor("the cached answer", () -> lastScript(view).contains("'9'"));
        String phone = server.customerPhone;
        server.customerPhone = "400-111-1111";
        try {
            // Only the request_id contains a 9, so the replace turns request 9 into request 10.
            // The old phone in the answer shows it came from the cache, not from the server whose
            // phone was just changed.
            prompt(view, cached.replace("9", "10"));
            waitFor("the answer from the cache", () -> lastScript(view).contains("'10'"));
            assertTrue(lastScript(view).contains(phone));
        } finally {
            server.customerPhone = phone;
        }

        // showGift opens a GiftCodeDialog with the code. It is dismissed so the next latest-dialog
        // check sees the Wi-Fi dialog.
        prompt(view, "showGift?code=GIFT-123");
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftCodeDialog);
        assertTrue(dialogText().contains("GIFT-123"));
        ShadowDialog.getLatestDialog().dismiss();

        // A download first asks through a WifiWarningDialog; only after confirmation is exactly
        // one request queued.
        prompt(view, "download?url=http://dl.gamesdk.example/game_1.apk");
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiWarningDialog);
        confirmDialog();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // The page hears of a request that the server refused.
        server.forgetSessions();
        prompt(view, "sdkAjax={\"request_id\":11,\"url\":\"/setting/sdk\",\"type\":2,\"ttl\":0,\"body\":\"{}\"}");
        waitFor("the POST error", () -> lastScript(view).contains("'11'"));
        assertTrue(lastScript(view).contains("系统错误"));

        // charge opens the trade activity with a RechargeFragment in container 10000002 and
        // finishes the centre.
        prompt(view, "charge");
        Activity trade = startNext();
        assertTrue(((FragmentActivity) trade).getSupportFragmentManager().findFragmentById(10000002) instanceof RechargeFragment);
        assertTrue(centre.isFinishing());
    }
}
