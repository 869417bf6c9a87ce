/*
 * Shows a web page inside the SDK dialog, with a title bar whose back button steps through page
 * history before leaving, and a loading dialog that a 30-second timer turns into a timeout
 * message. onCreateView reads url, title and no_size from the arguments, builds the layout,
 * installs the Chrome and view clients and starts the load. JavaScript prompts from pages on the
 * SDK's own hosts go to JsBridge, and all other prompts get the default handling. The host
 * activity must implement PresenterBinder, which receives backListener when the page opens and
 * null when it is popped. showLoading, dismissLoading and the timer share the loading state, which
 * onDestroyView ends.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.api.Callback2;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.game.sdk.utils.JsBridge;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.p75757.sdk.views.ui.TitleBar2;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewFragment extends Fragment {
    LinearLayout rootLayout;
    WebView webView;
    TitleBar2 titleBar;
    LoadingDialog loadingDialog;
    MessageDialog messageDialog;
    /**
     * Set only while a loading timeout is pending; null otherwise.
     */
    Timer closeTimer;

    TimeoutHandler timeoutHandler;
    JsBridge jsBridge;

    String title;

    /**
     * Script URL that writes a centered network-error notice into the current document; loaded on
     * main-frame errors.
     */
    private static final String errorPageScript = "javascript:document.write(\"<p style=\\\"text-align:center;padding-top:3rem;\\\">无法打开网页，请检查网络</p>\");";

    /**
     * Given to the host activity through PresenterBinder; calling onComplete runs the same goBack
     * as the title bar's back button.
     */
    private final Callback2 backListener = new Callback2() {
        @Override
        public void onComplete() {
            goBack();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no_size defaults to 0, so only callers that omit it or pass 0 get the 316 by 550 window;
        // RegisterFragment passes 1 and keeps its own size.
        int dismissSize = getArguments().getInt("no_size", 0);
        if (dismissSize == 0) {
            DialogSizer.setWindowSize(getActivity(), 316, 550);
        }

        title = getArguments().getString("title");
        final String url = getArguments().getString("url");
        Log.d("debug", "url " + url);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        // The timeout handler and bridge exist before the load starts, because the timer and page
        // prompts can use them as soon as loading begins.
        timeoutHandler = new TimeoutHandler(this);
        messageDialog = new MessageDialog(getActivity());
        jsBridge = new JsBridge(this);
        buildLayout();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("ShowMote", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d("debug", "js on url " + url + " " + message);
                if (isSdkUrl(url)) {
                    // The bridge's return value tells the WebView whether it handled the prompt
                    // and filled in result.
                    return jsBridge.onJsPrompt(message, result);
                }

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("debug", "url " + url);

                // Only links to the SDK's hosts are loaded, in this same view; returning true in
                // every case means a link to any other host is not followed at all.
                if (isSdkUrl(url)) {
                    view.loadUrl(url);
                }

                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load ends the spinner and its timer and replaces the page with the
                // network notice.
                dismissLoading();
                view.loadUrl(errorPageScript);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // An image or script that fails leaves the page as it is.
                if (!request.isForMainFrame())
                    return;
                dismissLoading();
                view.loadUrl(errorPageScript);
            }
        });

        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        // JavaScript has to be on both for the page itself and for the prompt-based bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // Also starts the 30-second timer; whichever comes first, dismissLoading or the timeout,
        // ends the wait.
        showLoading();

        // The cast throws ClassCastException if the hosting activity does not implement
        // PresenterBinder.
        PresenterBinder binder = (PresenterBinder) getActivity();
        binder.bindPresenter(backListener);

        return rootLayout;
    }

    // The page's timeout and loading dialog end with its view; a new view starts them again.
    @Override
    public void onDestroyView() {
        dismissLoading();
        super.onDestroyView();
    }

    public void dismissLoading() {
        // Can be called when nothing is showing: the timer is always cleared, the dialog is
        // cancelled only if it is showing, and an exception from cancel is only printed.
        clearCloseTimer();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoading() {
        Log.d("debug", "showLoaddingPage");
        // Does nothing while the dialog is already up, so a second call does not restart the
        // 30-second timer.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            startCloseTimer();
        }
    }

    public void showMessage(String text) {
        // Ignored while a message is already showing, so the first text stays until that dialog is
        // dismissed.
        if (messageDialog != null && !messageDialog.isShowing()) {
            messageDialog.show();
            messageDialog.setMessage(text);
        }
    }

    public void openLogin() {
        // Opens LoginActivity with can_close set to true and finishes the current activity.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("can_close", true);
        intent.putExtras(extras);
        Log.d("UserInfoFragment", "set can close");
        startActivity(intent);
        getActivity().finish();
    }

    protected void buildLayout() {
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(getActivity(), 5));
        rootLayout.setPadding(0, 0, 0, DensityUtils.toPx(5, getActivity()));


        titleBar = new TitleBar2(getActivity(), title);
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole activity regardless of page history or back stack.
                getActivity().finish();
            }
        });
        rootLayout.addView(titleBar.rootLayout);


        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // setLayerType exists only from API 11 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        rootLayout.addView(webView);
    }

    protected void goBack() {
        // Back order: page history first, then the fragment back stack, then the activity itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();

            PresenterBinder binder = (PresenterBinder) getActivity();
            // After popping, the activity's bound listener is reset to null so it no longer calls
            // into this page.
            binder.bindPresenter(null);
        } else {
            getActivity().finish();
        }
    }

    public void setTitle(String newTitle) {
        titleBar.titleText.setText(newTitle);
    }

    private void startCloseTimer() {
        Log.d("debug", "startCloseTimer");
        // Any earlier timer is cancelled first, so at most one timeout is pending; the new one
        // fires once after 30000 ms (30 s) on the Timer thread and hands off to timeoutHandler.
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }

        closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(1);
            }
        }, 30000);
    }

    private void clearCloseTimer() {
        Log.d("debug", "clearCloseTimer");
        if (closeTimer != null) {
            closeTimer.cancel();
        }
        closeTimer = null;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Accepts only http or https URLs whose host, lower-cased in Locale.ROOT, is the SDK's own
     * domain or one of its subdomains. A null URL, a missing scheme or host, or any other scheme
     * gives false. The suffix check includes the leading dot, so a host that only ends in the same
     * letters without a dot boundary is rejected.
     */
    private static boolean isSdkUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("gamesdk.example") || host.endsWith(".gamesdk.example");
    }

    /**
     * Holds the fragment weakly, so a pending timeout message does not keep a destroyed fragment
     * reachable. If the fragment has been collected, the message is dropped; otherwise the loading
     * dialog is closed and a timeout message is shown.
     */
    static class TimeoutHandler extends Handler {
        WeakReference<WebViewFragment> activityRef;

        public TimeoutHandler(WebViewFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.dismissLoading();
            activity.showMessage("连接超时");
        }
    }
}
