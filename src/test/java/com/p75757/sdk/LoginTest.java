/*
 * Robolectric tests that start the example game the way a player would and walk through the SDK's
 * login screens. They cover form sizes by orientation, one-key sign-up, password login, the
 * saved-account dropdown, form checks, the start ad, a lost session key and unreadable replies.
 * Helpers type into fields by index, click views by their text and follow each started activity
 * with startNext. Results are read from the game's status text and from the AccountDao store.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.fragments.LoginFragment;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.AccountDao;
import com.p75757.example.GameActivity;
import com.p75757.sdk.activities.LoggingInActivity;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.FragmentHost;
import com.p75757.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


/**
 * Login, started as the example starts it: the game's init and login calls.
 */
public class LoginTest extends SdkHarness {
    /**
     * A finished login passes through LoggingInActivity, after which the status reads login 0 登录成功
     * followed by the token.
     */
    private void loginCompletes(String token) throws Exception {
        assertTrue(startNext() instanceof LoggingInActivity);
        // The wait is on the prefix only, so a wrong token fails as a clear assertion rather than
        // as a timeout.
        waitFor("the game's login callback", () -> gameStatus().startsWith("login"));
        assertEquals("login 0 登录成功 " + token, gameStatus());
    }

    /** A password login that ends with the server's message; the form comes back. */
    private Activity refused(Activity login, String username, String password, String message) throws Exception {
        // Field 0 is the account and field 1 the password.
        type(root(login), 0, username);
        type(root(login), 1, password);
        click(root(login), "登录");
        // Skips past the logging-in screen, waits for the server's message dialog, confirms it,
        // then returns the activity that comes back.
        startNext();
        waitFor("the message " + message, () -> dialogText().contains(message));
        confirmDialog();
        return startNext();
    }

    private int windowHeightDp(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // The window height in pixels divided by density, then rounded; for example 828 px at
        // density 3 gives 276 dp.
        return Math.round(activity.getWindow().getAttributes().height / density);
    }

    @Test
    public void aLandscapeGameGetsTheCompactLoginForm() throws Exception {
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        assertTrue(login instanceof LoginActivity);
        // 10000001 is the login form's container id, alongside 10000002 and 10000003 for the trade
        // and user centre windows.
        assertTrue(((FragmentActivity) login).getSupportFragmentManager().findFragmentById(10000001) instanceof LoginFragment);
        // Landscape gets a 276 dp window; portrait, below, gets 350 dp with the sign-up link.
        assertEquals(276, windowHeightDp(login));
    }

    @Test
    public void aPortraitGameGetsTheFullLoginForm() throws Exception {
        Activity login = launchGame(Com75757SDK.PORTRAIT);
        assertEquals(350, windowHeightDp(login));
        assertTrue(text(root(login), "立即注册") != null);
    }

    @Test
    public void oneKeySignUpCreatesAndStoresAnAccount() throws Exception {
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        // One-key login registers and logs in without any typing.
        click(root(login), "一键登录");
        assertTrue(startNext() instanceof LoggingInActivity);
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
        // The first stored row is the new account, and its token must match the server's.
        Account stored = new AccountDao(app()).listAccounts().get(0);
        assertEquals(server.account(stored.username).token, stored.token);
        assertEquals("login 0 登录成功 " + stored.token, gameStatus());
        assertTrue(SdkCommon.isFloatIconShown());
        // The accounts stay in the app's own storage, out of other apps' reach.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".com.75757").exists());
    }

    @Test
    public void passwordLoginWithTheRightPasswordOnly() throws Exception {
        // Arguments are username, mobile and password; here there is no mobile.
        PlatformServer.Account player = server.createAccount("player-pw", null, "secret-1");
        Activity login = refused(launchGame(Com75757SDK.LANDSCAPE), "player-pw", "wrong-password", "帐号或密码错误");
        assertTrue(login instanceof LoginActivity);
        // The form comes back with what was typed.
        assertTrue(text(root(login), "player-pw") != null);

        // Only the password is typed again, because the username survived the refusal.
        type(root(login), 1, "secret-1");
        click(root(login), "登录");
        loginCompletes(player.token);
        // On success the token is stored locally and also becomes the SDK's current account.
        assertEquals(player.token, new AccountDao(app()).findByUsername("player-pw").token);
        assertEquals(player.token, SdkCommon.getAccount().token);
    }

    private static void save(PlatformServer.Account... accounts) {
        // Writes each account straight into the local store under the example game's app id, as if
        // it had logged in before.
        for (PlatformServer.Account a : accounts) {
            Account account = new Account();
            account.appId = GameActivity.APP_ID;
            account.username = a.username;
            account.mobile = a.mobile;
            account.token = a.token;
            new AccountDao(app()).insert(account);  // each call closes the database
        }
    }

    @Test
    public void savedAccountsAreListedPickedByTokenAndDeleted() throws Exception {
        // One account with a mobile and one without, so both row labels are covered.
        PlatformServer.Account first = server.createAccount("saved-1", "13800000001", "p1");
        PlatformServer.Account second = server.createAccount("saved-2", null, "p2");
        save(first, second);
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        LoginFragment form = (LoginFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentById(10000001);
        // The dropdown is reached through private fields, and clicking its container opens the
        // list.
        Object dropdown = field(field(form, "accountInput"), "dropdown");
        ((View) field(dropdown, "container")).performClick();
        // Mobile preferred, else the username. The rows are looked up in the list: the field
        // above it may show either account.
        View list = (View) field(form, "accountListLayout");
        // The first account is listed by its mobile and the second by its username.
        View row = text(list, "13800000001");
        assertTrue(text(list, "saved-2") != null);

        ((ViewGroup) text(list, "saved-2").getParent()).getChildAt(1).performClick();
        assertNull(new AccountDao(app()).findByUsername("saved-2"));

        // Picking a saved account fills in a masked password, so login goes ahead without typing
        // one.
        row.performClick();
        assertTrue(text(root(login), "******") != null);
        click(root(login), "登录");
        loginCompletes(first.token);
    }

    @Test
    public void anAccountPickedAfterAFailedPasswordLoginIsTheOneThatLogsIn() throws Exception {
        PlatformServer.Account first = server.createAccount("saved-5", "13800000005", "p5");
        PlatformServer.Account second = server.createAccount("saved-6", null, "p6");
        save(first, second);
        // The refusal was for the second account; the first, picked afterwards, is the one that
        // must log in.
        Activity login = refused(launchGame(Com75757SDK.LANDSCAPE), second.username, "wrong-password", "帐号或密码错误");
        LoginFragment form = (LoginFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentById(10000001);
        ((View) field(field(field(form, "accountInput"), "dropdown"), "container")).performClick();
        text((View) field(form, "accountListLayout"), "13800000005").performClick();
        assertTrue(text(root(login), "******") != null);
        click(root(login), "登录");
        loginCompletes(first.token);
    }

    @Test
    public void typingAnotherSavedAccountOverTheFilledFormLogsInThatOne() throws Exception {
        PlatformServer.Account one = server.createAccount("saved-3", null, "p3");
        PlatformServer.Account other = server.createAccount("saved-4", null, "p4");
        save(one, other);
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        // A saved account pre-fills the form with a masked password.
        assertTrue(text(root(login), "******") != null);
        // Which account pre-fills the form is not fixed, so the test types whichever one is not
        // shown.
        PlatformServer.Account typed = text(root(login), one.username) != null ? other : one;
        type(root(login), 0, typed.username);
        click(root(login), "登录");
        // The typed username must be the one that logs in, not the account that was pre-filled.
        loginCompletes(typed.token);
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheForm() throws Exception {
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        // Only the account is typed, so the form must refuse before sending any request.
        type(root(login), 0, "someone");
        click(root(login), "登录");
        idle();
        assertTrue(dialogText().contains("密码不能为空"));
        // No activity has started, which shows the refusal came from the form itself.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theStartAdShowsAfterLogin() throws Exception {
        // With a start ad link on the server, a FragmentHost popup should appear after login and
        // its show should be reported.
        server.startAdLink = "http://m.gamesite.example/start";
        try {
            Activity login = launchGame(Com75757SDK.LANDSCAPE);
            click(root(login), "一键登录");
            startNext();
            waitFor("the start ad", () -> ShadowDialog.getLatestDialog() instanceof FragmentHost
                    && ShadowDialog.getLatestDialog().isShowing());
            waitFor("the shown report", () -> server.startAdShown > 0);
        } finally {
            server.startAdLink = null;
        }
    }

    @Test
    public void aForgottenSessionKeyIsFetchedAgainAndTheLoginRetried() throws Exception {
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        // The key in use before the server drops all sessions; the login below must fetch a new
        // one.
        String oldKey = SdkCommon.getServerConfig();
        server.forgetSessions();
        click(root(login), "一键登录");
        assertTrue(startNext() instanceof LoggingInActivity);
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
        // A different key was fetched, and the retried login went on to succeed.
        assertTrue(!oldKey.equals(SdkCommon.getServerConfig()));
    }

    @Test
    public void unreadableAnswersEndTheLoginWithAMessage() throws Exception {
        server.createAccount("player-gw", null, "secret-2");
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        // The server answers this sign-in path with an unreadable body, and the login ends with
        // 网络不可用.
        server.plainPages.add("/member/account-sign-in");
        login = refused(login, "player-gw", "secret-2", "网络不可用");

        // A session key that cannot be read is a failure too, not an empty key to retry with.
        server.forgetSessions();
        // Now the key page is unreadable while sign-in works again, and the message becomes
        // 服务器错误，请稍后重试.
        server.plainPages.add("/security/get-key");
        server.plainPages.remove("/member/account-sign-in");
        refused(login, "player-gw", "secret-2", "服务器错误，请稍后重试");
        // In neither case did the game get a login callback.
        assertFalse(gameStatus().startsWith("login"));
    }
}
