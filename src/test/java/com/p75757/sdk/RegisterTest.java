package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.game.sdk.fragments.LoginFragment;
import com.game.sdk.fragments.WebViewFragment;
import com.game.sdk.utils.AccountDao;
import com.p75757.sdk.activities.LoggingInActivity;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering with a mobile and an SMS code, and resetting a forgotten password, from the login
 * form that the game's login call opens.
 */
public class RegisterTest extends SdkHarness {
    /**
     * The game's launch opens the login screen, and the given button switches it to another form.
     */
    private Activity openFromLogin(String button) throws Exception {
        Activity login = launchGame(Com75757SDK.LANDSCAPE);
        click(root(login), button);
        idle();
        return login;
    }

    /**
     * The fragment in the login screen's container; it tells which form is shown.
     */
    private static Object fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(10000001);
    }

    @Test
    public void registerWithAMobileAndItsSmsCode() throws Exception {
        String mobile = "13912345678";
        Activity login = openFromLogin("注册");
        type(root(login), 0, mobile);
        click(root(login), "发送");
        // The label shows 120 right after a send, so seeing it means the server accepted the
        // request.
        waitFor("the countdown", () -> text(root(login), "重新发送\n(120)") != null);
        String code = server.smsCode(mobile);

        // A code chosen to be sure to differ from the real one, so verification must fail.
        type(root(login), 1, "000000".equals(code) ? "111111" : "000000");
        click(root(login), "验证身份");
        // Verifying hands over to LoggingInActivity. The refusal comes as a dialog, and confirming
        // it starts the login screen anew.
        assertTrue(startNext() instanceof LoggingInActivity);
        waitFor("the server's message", () -> dialogText().contains("验证码错误"));
        confirmDialog();
        Activity again = startNext();
        click(root(again), "注册");
        idle();
        // The mobile is filled in again.
        assertTrue(text(root(again), mobile) != null);
        type(root(again), 1, code);
        click(root(again), "验证身份");
        assertTrue(startNext() instanceof LoggingInActivity);
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
        PlatformServer.Account account = server.account(mobile);
        // The game gets the same token the server issued, and the local account store keeps it
        // under the mobile.
        assertEquals("login 0 登录成功 " + account.token, gameStatus());
        assertEquals(account.token, new AccountDao(app()).findByMobile(mobile).token);
    }

    @Test
    public void aShortMobileIsRefusedBeforeAnythingIsSent() throws Exception {
        Activity login = openFromLogin("注册");
        // Seven digits are refused on the device, so the server never gets a code request for it.
        type(root(login), 0, "1391234");
        click(root(login), "发送");
        idle();
        assertTrue(dialogText().contains("手机号码应为11位数字"));
        assertNull(server.smsCode("1391234"));
    }

    @Test
    public void theAgreementGatesVerifyAndItsLabelOpensTheProtocol() throws Exception {
        Activity login = openFromLogin("注册");
        Button verify = (Button) text(root(login), "验证身份");
        View agreementRow = (View) text(root(login), "GameSDK用户服务协议").getParent();
        // The agreement starts accepted. The first tap disables verify and the second enables it
        // again.
        agreementRow.performClick();
        assertFalse(verify.isEnabled());
        agreementRow.performClick();
        assertTrue(verify.isEnabled());

        click(root(login), "GameSDK用户服务协议");
        idle();
        // Tapping the label itself opens a web page fragment, with the address passed in its
        // arguments.
        WebViewFragment page = (WebViewFragment) fragment(login);
        assertEquals("http://hybrid-static.gamesdk.example/protocol.html", page.getArguments().getString("url"));
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        String mobile = "13700000009";
        // An existing account with a known old password, for the reset to replace.
        server.createAccount("forgetful", mobile, "old-password");
        Activity login = openFromLogin("忘记密码？");
        type(root(login), 0, mobile);
        click(root(login), "发送");
        waitFor("the countdown", () -> text(root(login), "重新发送\n(120)") != null);
        type(root(login), 1, server.smsCode(mobile));
        click(root(login), "验证身份");
        // Passing verification swaps the inputs for the two password fields and "确定".
        waitFor("the password step", () -> text(root(login), "确定") != null);

        type(root(login), 0, "new-password-1");
        // The two passwords differ, so the form refuses before sending anything.
        type(root(login), 1, "new-password-2");
        click(root(login), "确定");
        idle();
        assertTrue(dialogText().contains("两次输入的密码不一至"));
        confirmDialog();

        type(root(login), 1, "new-password-1");
        click(root(login), "确定");
        // A successful reset returns to the login form with a toast.
        waitFor("the login form", () -> fragment(login) instanceof LoginFragment);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        type(root(login), 0, mobile);
        // The old password must now be refused by the server.
        type(root(login), 1, "old-password");
        click(root(login), "登录");
        startNext();
        waitFor("the refusal", () -> dialogText().contains("帐号或密码错误"));
        confirmDialog();
        // After the refusal the login screen starts again, and only the password is typed before
        // retrying.
        Activity again = startNext();
        assertTrue(again instanceof LoginActivity);
        type(root(again), 1, "new-password-1");
        click(root(again), "登录");
        startNext();
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
    }
}
