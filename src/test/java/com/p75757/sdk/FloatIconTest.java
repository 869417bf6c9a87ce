/*
 * Robolectric tests that drive the SDK's float icon, exit dialog, update download and heartbeat
 * through the SdkHarness game. Private state is read by reflection: helpers walk from the
 * SdkCommon singleton to its floatIcon, the icon's view and its window layout params. touch and
 * drag build MotionEvents and send them to the icon's content layer. Tests that change the
 * server's fields restore them in finally blocks, so a failing assertion still resets them.
 */
package com.p75757.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.p75757.sdk.activities.UserInfoActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.ExitDialog;
import com.p75757.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimerTask;

/**
 * The float icon over the game, the exit dialog, the update dialog and the heartbeat.
 */
public class FloatIconTest extends SdkHarness {

    /**
     * Reads SdkCommon's private static instance by reflection, so the test sees the same object
     * the game uses.
     */
    private static Object sdk() throws Exception {
        java.lang.reflect.Field f = SdkCommon.class.getDeclaredField("instance");
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object icon() throws Exception {
        return field(sdk(), "floatIcon");
    }

    private static View iconView() throws Exception {
        return (View) field(icon(), "iconView");
    }

    /**
     * x and y are the icon's screen position and width is its size, which the snap checks rely on.
     */
    private static WindowManager.LayoutParams iconParams() throws Exception {
        return (WindowManager.LayoutParams) field(icon(), "layoutParams");
    }

    /** The game comes back to the front after the SDK's screens; the icon shows over it. */
    private void gameInFront() throws Exception {
        // Pausing and resuming the game is what brings the icon back; it is attached on a later
        // tick, hence the wait.
        gameController.pause().resume();
        waitFor("the float icon", () -> iconView() != null && iconView().isAttachedToWindow());
    }

    private static void touch(View target, int action, long downTime, long delay, int x, int y) {
        // The event time is downTime plus delay, so every event of one gesture shares its down
        // time.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + delay, action, x, y, 0);
        target.dispatchTouchEvent(e);
        // Obtained events come from a shared pool and must be recycled after dispatch.
        e.recycle();
    }

    private static void drag(View target, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        // Down, a move at 400 ms and an up at 500 ms make one continuous drag gesture rather than
        // a tap.
        touch(target, MotionEvent.ACTION_DOWN, t, 0, fromX, fromY);
        touch(target, MotionEvent.ACTION_MOVE, t, 400, toX, toY);
        touch(target, MotionEvent.ACTION_UP, t, 500, toX, toY);
    }

    @Test
    public void theFloatIconShowsSnapsBadgesAndOpensTheUserCentre() throws Exception {
        // One unread message on the server is what should light the icon's red dot.
        server.newMessages = 1;
        try {
            loggedIn();
            gameInFront();
            View content = (View) field(iconView(), "contentLayer");
            int width = game.getWindowManager().getDefaultDisplay().getWidth();
            int size = iconParams().width;
            // The drop point is a third of the current y, so it differs from the start and can be
            // checked after the icon returns.
            int y = iconParams().y / 3;
            // Dropped three quarters of the way across the screen, so the icon snaps to the right
            // edge with x equal to screen width minus icon width, and side set to 2. For example,
            // width 480 and size 60 give a drop at x 360 and a snap to x 420.
            drag(content, 1, iconParams().y, width * 3 / 4, y);
            waitFor("the snap to the right edge", () -> iconParams() != null && iconParams().x == width - size);
            assertEquals(2, field(icon(), "side"));
            waitFor("the red dot", () -> (Boolean) field(iconView(), "enabled"));

            long t = SystemClock.uptimeMillis();
            // A 50 ms tap at the icon's centre on the right edge opens the user centre.
            touch(content, MotionEvent.ACTION_DOWN, t, 0, width - size / 2, y);
            touch(content, MotionEvent.ACTION_UP, t, 50, width - size / 2, y);
            Activity centre = startNext();
            assertTrue(centre instanceof UserInfoActivity);
            // The icon view is dropped while the SDK's own screen is in front of the game.
            assertNull(iconView());

            // Back over the game, the icon returns where it was last touched.
            centre.finish();
            gameInFront();
            // y must still equal the drop point worked out above.
            assertEquals(y, iconParams().y);
        } finally {
            server.newMessages = 0;
        }
    }

    @Test
    public void droppingTheIconOnTheCloseBarHidesIt() throws Exception {
        loggedIn();
        gameInFront();
        View content = (View) field(iconView(), "contentLayer");
        Object closeBar = field(icon(), "closeBar");
        int left = (Integer) field(closeBar, "left");
        int top = (Integer) field(closeBar, "top");
        WindowManager.LayoutParams p = iconParams();
        // Drags from the icon's own position to 10 px inside the close bar's top-left corner.
        drag(content, p.x, p.y, left + 10, top + 10);
        idle();
        assertNull(iconView());
        // A later resume must not bring a hidden icon back; the 1.5 s sleep lets any delayed show
        // run before the check.
        gameController.pause().resume();
        Thread.sleep(1500);
        idle();
        assertNull(iconView());
    }

    @Test
    public void aHeldTapTakesDownTheCloseBarItOpened() throws Exception {
        loggedIn();
        gameInFront();
        View content = (View) field(iconView(), "contentLayer");
        View bar = (View) field(field(icon(), "closeBar"), "root");
        // One pixel inside the icon's top-left corner, so the touch lands on the icon.
        int x = iconParams().x + 1, y = iconParams().y + 1;
        // The second hold adds the bar again, which only works if the first tap took it down.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch(content, MotionEvent.ACTION_DOWN, t, 0, x, y);
            // After a 400 ms real hold, the main looper is run for 20 ms of its clock, and by then
            // the bar must be attached.
            Thread.sleep(400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue(bar.isAttachedToWindow());
            touch(content, MotionEvent.ACTION_UP, t, 0, x, y);
            // After the release, 400 ms on the looper's clock is enough for the bar to be removed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertFalse(bar.isAttachedToWindow());
        }
    }

    @Test
    public void exitAsksWithTheAdAndAnswersTheGame() throws Exception {
        loggedIn();
        // Waits for the cached ad image so the exit dialog has an image to show.
        waitFor("the exit ad", () -> SdkCommon.getDataLoader().getImageFile() != null);
        final String[] answer = new String[1];
        // The dialog opens before the icon's first show tick, which must not add it over the dialog.
        gameController.pause().resume();
        // The callback records its code and message as a single string, for example 2 取消退出.
        Com75757SDK.getInstance().exit((code, msg, data) -> answer[0] = code + " " + msg);
        // 1.5 s covers the icon's first show tick; the icon must stay off screen while the dialog
        // is up.
        Thread.sleep(1500);
        idle();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertFalse(iconView().isAttachedToWindow());
        ImageView ad = (ImageView) field(dialog, "adImage");
        assertTrue(ad.getDrawable() != null);
        ad.performClick();
        // Tapping the ad starts a view intent whose data is the server's exit ad link.
        assertEquals(server.exitAdLink, shadowOf(app()).getNextStartedActivity().getDataString());

        ((View) field(dialog, "closeButton")).performClick();
        // Closing the dialog reports code 2 with 取消退出, and the icon comes back over the game.
        assertEquals("2 取消退出", answer[0]);
        waitFor("the icon back", () -> iconView().isAttachedToWindow());

        Com75757SDK.getInstance().exit((code, msg, data) -> answer[0] = code + " " + msg);
        idle();
        // Choosing 退出游戏 reports code 1 with that same text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出游戏");
        assertEquals("1 退出游戏", answer[0]);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        apk("sdk_ver_1");
        // The server offers game version 2 to an app set up with sdk_ver_1, so an update is due.
        server.gameVersion = 2;
        try {
            launchGame(Com75757SDK.LANDSCAPE);
            waitFor("the update dialog", () -> dialogText().contains("开始升级"));
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始升级");
            final Intent[] install = new Intent[1];
            // Started activities are taken one per poll until one carries the package-archive MIME
            // type; the others are skipped.
            waitFor("the install request", () -> {
                Intent next = shadowOf(app()).getNextStartedActivity();
                if (next != null && "application/vnd.android.package-archive".equals(next.getType()))
                    install[0] = next;
                return install[0] != null;
            });
            assertTrue(install[0].getData().getPath().endsWith("game_2.apk"));
            // The whole download must be on disk: 64 * 1024 = 65536 bytes.
            assertEquals(64 * 1024, new java.io.File(install[0].getData().getPath()).length());
        } finally {
            server.gameVersion = 0;
        }
    }

    @Test
    public void theHeartbeatPingsWithTheAppAndChannel() throws Exception {
        apk("dist_7");
        loggedIn();
        int before = server.pings;
        ((TimerTask) field(field(sdk(), "heartbeatTimer"), "pingTask")).run();
        waitFor("the ping", () -> server.pings == before + 1);
        JsonObject ping = server.lastPing;
        // app_id and dist must match what the app was set up with, and t must be non-zero.
        assertEquals("1001", ping.get("app_id").getAsString());
        assertEquals("dist_7", ping.get("dist").getAsString());
        assertFalse(ping.get("t").getAsLong() == 0);
    }
}
