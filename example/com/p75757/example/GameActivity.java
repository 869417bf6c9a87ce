package com.p75757.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.IResponse;

/**
 * The host's part: a game activity that starts the SDK and logs in, and shows what it gets back.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "1001";

    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("游戏启动");
        setContentView(status);

        Com75757SDK sdk = Com75757SDK.getInstance();
        // Landscape unless the launching intent has an "orientation" extra. init must run before
        // login, which uses the activity it stores.
        sdk.init(this, APP_ID, getIntent().getIntExtra("orientation", Com75757SDK.LANDSCAPE));
        sdk.login(new IResponse() {
            @Override
            public void onResponse(int code, String msg, Object token) {
                // Each answer replaces the status text; ExampleRun waits for this "login" prefix.
                status.setText("login " + code + " " + msg + " " + token);
            }
        });
    }
}
