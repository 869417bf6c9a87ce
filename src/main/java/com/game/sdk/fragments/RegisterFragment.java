/*
 * Builds, in code, the phone registration screen shown inside the SDK dialog, and implements the
 * CouponView methods through which the BindPresenter created in onCreateView reads input and
 * reports back. onCreateView sizes the window and builds one of two near-identical layouts
 * according to orientation. It then prefills the phone field and creates the presenter and both
 * dialogs. The send and verify buttons only forward to the presenter through sendCode and
 * register. The resend countdown is split between a Timer thread, which only posts messages, and
 * countdownHandler, which changes the counter and the button on the thread that created the
 * fragment.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.activities.LoggingInActivity;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.api.SdkCommon;
import com.payment.sdk.presenters.BindPresenter;
import com.p75757.sdk.cache.CredentialStore;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.views.CouponView;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.CheckboxItem;
import com.p75757.sdk.views.ui.InputField;
import com.p75757.sdk.views.ui.SimpleTitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends Fragment implements CouponView {
   final Com75757SDK sdk = Com75757SDK.getInstance();
   BindPresenter presenter;
    /**
     * Singleton store that is read for the type 4 prefill in onCreateView and cleared by goBack.
     */
    CredentialStore credentials = CredentialStore.getInstance();
    LinearLayout rootLayout;
    InputField phoneInput;
    InputField codeInput;
    Button sendCodeButton;
    Button verifyButton;
    LoadingDialog loadingDialog;
    MessageDialog messageDialog;
    /**
     * Seconds left before the send button is enabled again; startCountdown sets it to 120 and only
     * countdownHandler lowers it.
     */
    int countdown;
    /**
     * Null when no countdown is running; countdownHandler nulls it when the count reaches zero,
     * and onDestroy cancels it if it is still set.
     */
    Timer countdownTimer;
    /**
     * Receives one message per Timer tick and lowers countdown by one per message; at zero or
     * below it restores the resend label, enables the button and stops the timer. Starting from
     * 120, tick k arrives about k seconds after startCountdown and leaves 120 - k, so the 120th
     * tick (about two minutes later) ends the countdown.
     */
    final Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown <= 0) {
                sendCodeButton.setText("重新发送");
                sendCodeButton.setEnabled(true);
                countdownTimer.cancel();
                countdownTimer = null;
            } else {
                sendCodeButton.setText("重新发送\n(" + countdown + ")");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // landscape uses the smaller dialog
        if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
            // Landscape gets a window of 316 by 276 and portrait one of 316 by 350; the two layout
            // builders differ in their spacing values to match.
            DialogSizer.setWindowSize(getActivity(), 316, 276);
            buildCompactLayout();
        } else {
            DialogSizer.setWindowSize(getActivity(), 316, 350);
            buildExpandedLayout();
        }

        // prefill the stored account for session type 4
        if (credentials.getType() == 4) {
            // This prefill must come after the layout is built, because phoneInput only exists
            // once buildCompactLayout or buildExpandedLayout has run; any other type leaves the
            // field empty.
            String phone = credentials.getAccount();
            phoneInput.input.setText(phone);
        }

        // The presenter is given this fragment as its view; the loading and message dialogs are
        // created only on the following lines, so setView must not lead to a showLoading or
        // showMessage call.
        presenter = new BindPresenter();
        presenter.setView(this);

        loadingDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());

        // The root is whichever layout was built above; both builders assign the same fields, so
        // the rest of the class works the same in either orientation.
        return rootLayout;
    }

    /**
     * Called by the send button; this method and register only forward to the presenter, so any
     * checks and requests happen there.
     */
    public void sendCode() {
        presenter.requestCode();
    }

    public void register() {
        presenter.register();
    }


    @Override
    public String getPhone() {
        // Both getters trim surrounding whitespace, so an entry of " 123 " reaches the presenter
        // as "123", and a field holding only spaces gives an empty string.
        return phoneInput.input.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeInput.input.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        // A single messageDialog is reused, so each call replaces the text shown by the previous
        // one.
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
        // Marked non-cancelable so the back key cannot dismiss the spinner; in this class only
        // hideLoading closes it.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    @Override
    public void startCountdown() {
        // The label shows 120 at once and the button stays disabled; the Timer then fires every
        // 1000 ms after an initial 1000 ms delay. Timer tasks run on a background thread where
        // views must not be touched, so each tick only posts a message and countdownHandler
        // updates the button.
        countdown = 120;
        countdownTimer = new Timer();
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("重新发送\n(" + countdown + ")");
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendMessage(new Message());
            }
        }, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown so the Timer thread no longer posts to the handler once the
        // fragment is destroyed; the field is null when no countdown is running or it already
        // ended.
        if (countdownTimer != null)
            countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void startLogin (int loginType) {
        // Starts LoggingInActivity and finishes the hosting activity, so the back key cannot
        // return to the registration screen.
        Intent intent = new Intent(getActivity(), LoggingInActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void goBack() {
        // Stored credentials are cleared before leaving; then this fragment is popped if the back
        // stack has an entry, otherwise the whole activity is closed.
        credentials.clear();
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Landscape layout: a title bar over a white content column that holds the tip, the phone row,
     * a row pairing the code field with the send button, the agreement checkbox and the verify
     * button. It assigns rootLayout, phoneInput, codeInput, sendCodeButton and verifyButton, which
     * the rest of the class relies on.
     */
    public void buildCompactLayout() {
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(lp);
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        SimpleTitleBar titleBar = new SimpleTitleBar(getActivity(), "用户注册");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rootLayout.addView(titleBar.rootLayout);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Only the horizontal padding is set here; vertical spacing comes from each child's own
        // padding or margins.
        content.setPadding(DensityUtils.toPx(23, getActivity()), 0, DensityUtils.toPx(23, getActivity()), 0);

        TextView tip = new TextView(getActivity());
        tip.setTextSize(12);
        tip.setTextColor(Color.parseColor("#676767"));
        tip.setPadding(0, DensityUtils.toPx(16, getActivity()), 0, 0);
        tip.setText("使用手机号就能直接登录，方便快捷");
        content.addView(tip);

        phoneInput = new InputField(getActivity());
        // Margins and sizes are passed as plain numbers to the InputField and SecondaryButton
        // helpers; in this layout they are 7, 5, (8, 6), 3 and 13 from top to bottom.
        phoneInput.setMargins(0, 7, 0, 0);
        phoneInput.setMinSize(18, 20);
        Drawable icon = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_username_label.png");
        phoneInput.addWithIcon(
                icon,
                "请输入您的手机帐号！");
        content.addView(phoneInput.row);

        LinearLayout inputLayout = new LinearLayout(getActivity());
        inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        codeInput = new InputField(getActivity());
        codeInput.setMargins(0, 5, 0, 0);
        codeInput.weight = 1;
        codeInput.addWithText("验证码：", "输入验证码");
        // InputField is itself a TextWatcher on its input; detaching it here stops its text-change
        // handling for the code box, while the phone box keeps it.
        codeInput.input.removeTextChangedListener(codeInput);
        inputLayout.addView(codeInput.row);

        SecondaryButton codeButtonBuilder = new SecondaryButton(getActivity());
        codeButtonBuilder.setMargins(8, 6, 0, 0);
        codeButtonBuilder.setSize(68, 43);
        // This button is the one startCountdown disables and countdownHandler relabels and enables
        // again.
        sendCodeButton = codeButtonBuilder.createButton("发送", 0);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        inputLayout.addView(sendCodeButton);


        content.addView(inputLayout);

        LinearLayout agreementRow = new LinearLayout(getActivity());
        agreementRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        agreementRow.setGravity(Gravity.RIGHT);
        agreementRow.setPadding(0, DensityUtils.toPx(3, getActivity()), 0, 0);

        // The agreement starts checked, so verifyButton starts enabled. verifyButton is only
        // assigned further down, but the row listener reads it only on a click, after the build
        // has finished.
        final CheckboxItem agreement = new CheckboxItem(getActivity());
        agreement.buildView("GameSDK用户服务协议");
        agreement.setChecked(true);
        agreementRow.addView(agreement.rootLayout);

        content.addView(agreementRow);

        // A click on the row flips the checkbox and the verify button together, so verify is
        // enabled exactly while the agreement is ticked.
        agreement.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreement.checkBox.isChecked()) {
                    agreement.checkBox.setChecked(false);
                    verifyButton.setEnabled(false);
                } else {
                    agreement.checkBox.setChecked(true);
                    verifyButton.setEnabled(true);
                }
            }
        });

        // The label has its own listener, so tapping the text opens the agreement page and does
        // not toggle the checkbox.
        agreement.labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                String url = "http://hybrid-static.gamesdk.example/protocol.html";
                openWebPage(url, "服务协议");
            }
        });


        SecondaryButton buttonBuilder = new SecondaryButton(getActivity());
        buttonBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        buttonBuilder.setMargins(0, 13, 0, 0);
         // Full-width button of height 40; a click calls register, which forwards to the
         // presenter.
         verifyButton = buttonBuilder.createButton("验证身份", 0);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        content.addView(verifyButton);

        rootLayout.addView(content);
    }

    /**
     * Portrait variant of buildCompactLayout with the same views, fields and listeners, but
     * different spacing values: tip padding 23, phone margin 13, code margins 11, send button top
     * margin 11, agreement padding 11 and verify margin 27. Behaviour changes have to be made in
     * both methods.
     */
    protected void buildExpandedLayout() {
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(lp);
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        SimpleTitleBar titleBar= new SimpleTitleBar(getActivity(), "用户注册");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rootLayout.addView(titleBar.rootLayout);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.setPadding(DensityUtils.toPx(23, getActivity()), 0, DensityUtils.toPx(23, getActivity()), 0);

        TextView tip = new TextView(getActivity());
        tip.setTextSize(12);
        tip.setTextColor(Color.parseColor("#676767"));
        tip.setPadding(0, DensityUtils.toPx(23, getActivity()), 0, 0);
        tip.setText("使用手机号就能直接登录，方便快捷");
        content.addView(tip);

        phoneInput = new InputField(getActivity());
        phoneInput.setMargins(0, 13, 0, 0);
        phoneInput.setMinSize(18, 20);
        Drawable icon = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_username_label.png");
        phoneInput.addWithIcon(
                icon,
                "请输入您的手机帐号！");
        content.addView(phoneInput.row);

        LinearLayout inputLayout = new LinearLayout(getActivity());
        inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        codeInput = new InputField(getActivity());
        codeInput.setMargins(0, 11, 0, 0);
        codeInput.weight = 1;
        codeInput.addWithText("验证码：", "输入验证码");
        codeInput.input.removeTextChangedListener(codeInput);
        inputLayout.addView(codeInput.row);

        SecondaryButton codeButtonBuilder = new SecondaryButton(getActivity());
        codeButtonBuilder.setMargins(8, 11, 0, 0);
        codeButtonBuilder.setSize(68, 43);
        sendCodeButton = codeButtonBuilder.createButton("发送", 0);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        inputLayout.addView(sendCodeButton);

        content.addView(inputLayout);

        LinearLayout agreementRow = new LinearLayout(getActivity());
        agreementRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        agreementRow.setGravity(Gravity.RIGHT);
        agreementRow.setPadding(0, DensityUtils.toPx(11, getActivity()), 0, 0);

        final CheckboxItem agreement = new CheckboxItem(getActivity());
        agreement.buildView("GameSDK用户服务协议");
        agreement.setChecked(true);
        agreementRow.addView(agreement.rootLayout);
        content.addView(agreementRow);

        agreement.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreement.checkBox.isChecked()) {
                    agreement.checkBox.setChecked(false);
                    verifyButton.setEnabled(false);
                } else {
                    agreement.checkBox.setChecked(true);
                    verifyButton.setEnabled(true);
                }
            }
        });
        agreement.labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                String url = "http://hybrid-static.gamesdk.example/protocol.html";
                openWebPage(url, "服务协议");
            }
        });

        SecondaryButton buttonBuilder = new SecondaryButton(getActivity());
        buttonBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        buttonBuilder.setMargins(0, 27, 0, 0);
        verifyButton = buttonBuilder.createButton("验证身份", 0);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        content.addView(verifyButton);

        rootLayout.addView(content);
    }

    /**
     * Replaces the content of LoginActivity.CONTAINER_ID with a WebViewFragment and adds the step
     * to the back stack, so popping the stack returns here and runs onCreateView again, which
     * builds new views, a new presenter and new dialogs. no_size set to 1 tells WebViewFragment to
     * keep the window size that this fragment set.
     */
    public void openWebPage(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        arguments.putInt("no_size", 1);
        WebViewFragment webviewFragment = new WebViewFragment();
        webviewFragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(LoginActivity.CONTAINER_ID, webviewFragment).addToBackStack(null).commit();
    }
}
