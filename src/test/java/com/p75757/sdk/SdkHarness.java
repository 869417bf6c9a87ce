package com.p75757.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.p75757.example.GameActivity;
import com.p75757.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Plays Android's part for the tests: the stand-in server, a fresh SDK per test, activities
 * started as the SDK asks for them, and look-ups of what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    /**
     * Static, so one server and its proxy set-up serve every test. freshSdk only clears its
     * plainPages and refusals, so any other state it holds carries over.
     */
    protected static PlatformServer server;
    /**
     * The activity last started by startNext. loggedIn sets it to null, so the next startNext
     * pauses nothing.
     */
    protected ActivityController<? extends Activity> controller;
    protected GameActivity game;
    protected ActivityController<GameActivity> gameController;
    /**
     * Threads alive when the test began, so stopTimers only touches timer threads the test
     * created.
     */
    private Set<Thread> threadsBefore;

    /**
     * Each row names a class followed by its static fields to null; the SdkCommon row has two.
     */
    static final String[][] SINGLETONS = {
            {"com.p75757.sdk.api.SdkCommon", "instance", "httpClient"},
            {"com.p75757.sdk.net.SecurityClient", "instance"},
            {"com.p75757.sdk.net.ApiRequester", "instance"},
            {"com.p75757.sdk.net.ApiClient", "instance"},
            {"com.p75757.sdk.cache.ImageLoader", "instance"},
            {"com.p75757.sdk.cache.StartDialogManager", "instance"},
            {"com.p75757.sdk.cache.CredentialStore", "instance"},
            {"com.p75757.sdk.cache.CouponManager", "instance"},
            {"com.p75757.sdk.Com75757SDK", "instance"},
            {"com.game.sdk.utils.DownloadDoneReceiver", "instance"},
    };

    @Before
    public void freshSdk() throws Exception {
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Created once, on the first test, and then reused.
        if (server == null)
            server = new PlatformServer().useAsProxy();
        server.plainPages.clear();
        server.refusals.clear();
        // Nulling these static fields keeps the previous test's objects out of the SDK's reach.
        for (String[] s : SINGLETONS) {
            for (int i = 1; i < s.length; i++) {
                Field f = Class.forName(s[0]).getDeclaredField(s[i]);
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // A static flag that, left true by an earlier test, would outlive that test's dialog.
        Field showing = Class.forName("com.p75757.sdk.views.BaseDialog").getDeclaredField("dialogShowing");
        showing.setAccessible(true);
        showing.set(null, false);
        // Default stub results, which PayTest and RechargeTest treat as a user cancel. Tests
        // switch to paid results themselves.
        PayTask.setResultStatus("6001");
        WechatPayPlugin.setRespCode("02");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Frames come as time passes, so an endless animation cannot hold up the main thread.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // With no markers the fake APK holds only classes.dex.
        apk();
        // Accounts saved locally by an earlier test would otherwise show up on the login form.
        new com.game.sdk.utils.AccountDao(app()).deleteAll();
    }

    /** Lets the calls of this test finish before the next test resets the SDK. */
    @After
    public void settle() throws Exception {
        // SdkCommon's HTTP client is private, so it is read by reflection; it stays null when no
        // test code set it.
        Field client = Class.forName("com.p75757.sdk.api.SdkCommon").getDeclaredField("httpClient");
        client.setAccessible(true);
        final okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) client.get(null);
        if (http != null)
            waitFor("the calls in flight", () -> http.dispatcher().runningCallsCount() == 0);
        // Runs callbacks the finished calls posted to the main thread before the timers are
        // stopped.
        idle();
        stopTimers();
    }

    /**
     * Cancels, as Timer.cancel() does, each java.util.Timer that this test's screens and objects
     * started (countdowns, float icon, heartbeat, page close), waits for its thread to end, then
     * drops what the timers queued on the main looper, so that no tick reaches the next test.
     */
    private void stopTimers() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only TimerThreads born during this test are stopped.
            if (threadsBefore.contains(t) || !t.getClass().getName().equals("java.util.TimerThread"))
                continue;
            // The timer's task queue is a private field, reached by reflection.
            Object queue = field(t, "queue");
            Field more = t.getClass().getDeclaredField("newTasksMayBeScheduled");
            more.setAccessible(true);
            Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            // Under the queue's lock, as the timer thread expects: the flag is turned off and the
            // queue emptied. notify wakes the thread if it is waiting for a task; it then finds
            // nothing to run and its loop ends.
            synchronized (queue) {
                more.setBoolean(t, false);
                clear.invoke(queue);
                queue.notify();
            }
            // Waits up to 10 seconds of real time for the thread to end.
            t.join(10000);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game's APK as the SDK scans it, with the given META-INF marker entries. */
    protected static void apk(String... markers) throws Exception {
        // A temporary zip with a classes.dex entry plus an empty META-INF entry per marker.
        // sourceDir is pointed at it, so the SDK scans this file as the game's APK.
        File apk = File.createTempFile("game", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        for (String marker : markers)
            zip.putNextEntry(new ZipEntry("META-INF/" + marker));
        zip.close();
        app().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** Runs the main thread and lets time pass until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of real time. Each round advances the main looper by 100 ms
        // of simulated time, then checks the condition. It then sleeps 20 ms of real time so
        // background threads such as OkHttp's can progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected static void idle() throws Exception {
        // Ten rounds: 1 second of simulated looper time and about 200 ms of real sleep, with
        // nothing to wait for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts, as Android would, the next activity that was asked for, pausing the one in front. */
    @SuppressWarnings("unchecked")
    protected Activity startNext() throws Exception {
        final Intent[] intent = new Intent[1];
        // The lambda stores the intent it finds, so the one Robolectric recorded can be used after
        // the wait.
        waitFor("an activity to start", () -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
        // Pauses and stops the activity in front, unless it is already finishing, before the new
        // one goes through create, start and resume.
        if (controller != null && !controller.get().isFinishing())
            controller.pause().stop();
        controller = Robolectric.buildActivity(cls, intent[0]).setup();
        idle();
        return controller.get();
    }

    protected Activity current() {
        return controller.get();
    }

    /** The example's game: init and login; answers the login form that the SDK opens. */
    protected Activity launchGame(int orientation) throws Exception {
        // The orientation extra is read by the example game.
        Intent intent = new Intent(app(), GameActivity.class).putExtra("orientation", orientation);
        gameController = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = gameController.get();
        // The game's start asks the SDK to open its login screen, and that screen is returned.
        return startNext();
    }

    protected String gameStatus() {
        return game.status.getText().toString();
    }

    /** A one-key sign-up from the game's login call; the game is in front again afterwards. */
    protected void loggedIn() throws Exception {
        // The one-key button leads to LoggingInActivity, which must be started before the callback
        // can arrive.
        click(root(launchGame(Com75757SDK.LANDSCAPE)), "一键登录");
        startNext();
        waitFor("the game's login callback", () -> gameStatus().startsWith("login 0"));
        controller = null;
    }

    protected void confirmDialog() throws Exception {
        // Clicks the confirm button of the latest dialog, then lets the looper run what the click
        // posted.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        // Hidden or gone views are skipped with their whole subtree, so look-ups only find what is
        // on screen.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (type.isInstance(v))
            found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    /**
     * Returns the first exact match in depth-first order, or null when none is visible.
     */
    protected static TextView text(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (v.getText().toString().equals(text))
                return v;
        }
        return null;
    }

    protected static void click(View root, String text) {
        TextView v = text(root, text);
        assertNotNull("no view shows " + text, v);
        View target = v;
        // Labels often sit inside a clickable row, so the click goes to the nearest ancestor with
        // a listener. If there is none, it goes to the topmost view.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View)
            target = (View) target.getParent();
        target.performClick();
    }

    protected static void type(View root, int field, String value) {
        // Counts only visible inputs, in tree order; an index past the last one throws.
        EditText input = views(root, EditText.class).get(field);
        input.setText(value);
    }

    /** A field that the screen keeps to itself. */
    protected static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Every text that the dialog shown last displays. */
    protected static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing, so contains() checks fail rather than throw.
        if (d == null || !d.isShowing())
            return "";
        StringBuilder sb = new StringBuilder();
        for (TextView v : views(d.getWindow().getDecorView(), TextView.class))
            sb.append(v.getText()).append('\n');
        return sb.toString();
    }
}
