package com.p75757.example;

import android.app.Activity;
import android.widget.TextView;

import com.p75757.sdk.SdkHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Plays Android's part for GameActivity under Robolectric: the harness starts the stand-in
 * server and points the SDK at it; this launches the game, starts each activity the SDK asks
 * for, taps "一键登录" as a player would, and prints what shows and what the game receives.
 * Run it with: mvn -q test -Dtest=ExampleRun
 */
public class ExampleRun extends SdkHarness {

    @Test
    public void run() throws Exception {
        // setup() runs onCreate, so the game has already called init and login before the first
        // SDK screen is fetched.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        print("game", game);
        Activity login = startNext();
        print("SDK screen", login);
        click(root(login), "一键登录");
        print("SDK screen", startNext());
        // The login answer arrives asynchronously, so this waits until the status no longer reads
        // "游戏启动" and starts with "login".
        waitFor("the login answer", () -> game.status.getText().toString().startsWith("login"));
        print("game", game);
    }

    private static void print(String who, Activity activity) {
        StringBuilder texts = new StringBuilder();
        for (TextView v : views(root(activity), TextView.class)) {
            // Empty TextViews are skipped, so only text a player would see is printed.
            if (v.getText().length() > 0)
                texts.append(" [").append(v.getText()).append(']');
        }
        System.out.println(who + " " + activity.getClass().getSimpleName() + ":" + texts);
    }
}
