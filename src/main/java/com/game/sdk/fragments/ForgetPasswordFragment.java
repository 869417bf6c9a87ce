/*
 * Runs a two-step password reset in a dialog-sized window: first the phone number and SMS code,
 * then the new password typed twice. onCreateView sizes the window, builds both steps with the
 * password step hidden, and binds a VerifyPresenter and a FormPresenter to this fragment as their
 * view. The presenters read input through the getters and answer through startCountdown,
 * showPasswordStep, showError and onPasswordReset. showPasswordStep stores the reset token and
 * phone that the second step's getters later return, and a Timer plus a Handler drive the resend
 * countdown on the send button.
 */
package com.game.sdk.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.p75757.sdk.Com75757SDK;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.LoginView;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.UserInfoView;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.ui.InputField;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.SimpleTitleBar;
import com.payment.sdk.presenters.FormPresenter;
import com.payment.sdk.presenters.VerifyPresenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Forgotten password: the SMS check (VerifyPresenter), then the new password (FormPresenter).
 */
public class ForgetPasswordFragment extends Fragment implements LoginView, UserInfoView {
    VerifyPresenter verifyPresenter;
    FormPresenter formPresenter;
    LinearLayout rootLayout;
    LinearLayout verifyStep;
    LinearLayout passwordStep;
    InputField phoneInput;
    InputField codeInput;
    InputField passwordInput;
    InputField repeatInput;
    Button sendCodeButton;
    LoadingDialog loadingDialog;
    MessageDialog messageDialog;
    /**
     * Phone captured when the check passed; getMobile returns it instead of reading the hidden
     * phone box again.
     */
    String verifiedPhone;
    /**
     * Null until showPasswordStep runs, so getResetToken returns null during the first step.
     */
    String resetToken;
    /**
     * Seconds left before the code may be sent again; after startCountdown sets it, only the
     * handler changes it.
     */
    int countdown;
    /**
     * Null when no countdown runs; the handler sets it back to null after the last tick, and
     * onDestroy cancels it if set.
     */
    Timer countdownTimer;
    /**
     * Timer ticks arrive on the Timer's own thread, and each one posts a Message here so the count
     * and the button change run on the thread that created this Handler. Example: from 120 the
     * first tick shows 119, and the 120th tick reaches 0, re-enables the button and stops the
     * timer.
     */
    final Handler countdownHandler = new Handler() {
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
        // Landscape gets a 316 by 276 window and a gap of 7; portrait gets 316 by 350 and a gap of
        // 13.
        boolean compact = SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE;
        DialogSizer.setWindowSize(getActivity(), 316, compact ? 276 : 350);
        // The layout must exist before the presenters and dialogs, and rootLayout is only assigned
        // inside buildLayout.
        buildLayout(compact ? 7 : 13);

        verifyPresenter = new VerifyPresenter();
        verifyPresenter.setView(this);
        formPresenter = new FormPresenter();
        formPresenter.setView(this);

        loadingDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());
        return rootLayout;
    }

    /**
     * Adds the title bar, the verification step and the password step to rootLayout in that order;
     * each newStep call appends, so call order is vertical order.
     */
    protected void buildLayout(int gap) {
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        SimpleTitleBar titleBar = new SimpleTitleBar(getActivity(), "找回密码");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rootLayout.addView(titleBar.rootLayout);

        verifyStep = newStep(gap);
        phoneInput = new InputField(getActivity());
        phoneInput.setMargins(0, gap, 0, 0);
        phoneInput.setMinSize(18, 20);
        phoneInput.addWithIcon(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_username_label.png"),
                "请输入绑定的手机号");
        verifyStep.addView(phoneInput.row);

        LinearLayout codeRow = new LinearLayout(getActivity());
        codeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        codeInput = new InputField(getActivity());
        codeInput.setMargins(0, gap, 0, 0);
        codeInput.weight = 1;
        codeInput.addWithText("验证码：", "输入验证码");
        // Takes the field's own text watcher off the code box, so whatever InputField does on text
        // changes does not apply to the code.
        codeInput.input.removeTextChangedListener(codeInput);
        codeRow.addView(codeInput.row);
        SecondaryButton codeButtonBuilder = new SecondaryButton(getActivity());
        codeButtonBuilder.setMargins(8, gap, 0, 0);
        codeButtonBuilder.setSize(68, 43);
        sendCodeButton = codeButtonBuilder.createButton("发送", 0);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays enabled here; it is disabled only once startCountdown runs.
                verifyPresenter.requestCode();
            }
        });
        codeRow.addView(sendCodeButton);
        verifyStep.addView(codeRow);
        verifyStep.addView(newButton("验证身份", gap * 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPresenter.verifyCode();
            }
        }));

        passwordStep = newStep(gap);
        // Stays hidden until showPasswordStep swaps the two steps.
        passwordStep.setVisibility(View.GONE);
        // newPasswordInput adds its row to passwordStep itself, so both fields must be created
        // after passwordStep and before the confirm button to sit above it.
        passwordInput = newPasswordInput("请输入新密码", gap);
        repeatInput = newPasswordInput("请再次输入新密码", gap);
        passwordStep.addView(newButton("确定", gap * 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formPresenter.submitForm();
            }
        }));
    }

    /**
     * Returns a white vertical section with 23 dp on each side, already appended to rootLayout.
     */
    private LinearLayout newStep(int gap) {
        LinearLayout step = new LinearLayout(getActivity());
        step.setOrientation(LinearLayout.VERTICAL);
        step.setBackgroundColor(Color.WHITE);
        step.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int side = DensityUtils.toPx(23, getActivity());
        step.setPadding(side, gap, side, DensityUtils.toPx(gap * 2, getActivity()));
        rootLayout.addView(step);
        return step;
    }

    private InputField newPasswordInput(String hint, int gap) {
        InputField field = new InputField(getActivity());
        field.setMargins(0, gap, 0, 0);
        field.setMinSize(18, 20);
        field.addWithIconAndFlag(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_password_label.png"),
                hint, true);
        passwordStep.addView(field.row);
        return field;
    }

    /**
     * Builds a full-width button 40 high; unlike newStep it does not add itself, so the caller
     * places it.
     */
    private Button newButton(String title, int marginTop, View.OnClickListener listener) {
        SecondaryButton buttonBuilder = new SecondaryButton(getActivity());
        buttonBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        buttonBuilder.setMargins(0, marginTop, 0, 0);
        Button button = buttonBuilder.createButton(title, 0);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Pops this screen when the fragment manager has back stack entries; with none, the whole
     * hosting activity finishes.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
        // Made non-cancelable, so Back cannot dismiss the loading dialog while a request runs.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    private void showDialogMessage(String message) {
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    // LoginView: the SMS step

    @Override
    public String getPhone() {
        // Trimmed, so spaces around a pasted number do not reach the presenter.
        return phoneInput.input.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeInput.input.getText().toString().trim();
    }

    // The check passed: the reset token is for the password step.
    @Override
    public void showPasswordStep(String resetToken) {
        this.resetToken = resetToken;
        // Read from the box at the moment of success, so the number sent with the new password is
        // the one that was verified.
        verifiedPhone = getPhone();
        verifyStep.setVisibility(View.GONE);
        passwordStep.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        showDialogMessage(message);
    }

    // The code was sent: count down before it may be sent again.
    @Override
    public void startCountdown() {
        // 120 seconds; the button shows 120 at once, the first tick comes after one second and
        // then one each second.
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
        // Stops further ticks once the fragment is gone, since the handler would otherwise keep
        // changing sendCodeButton.
        if (countdownTimer != null)
            countdownTimer.cancel();
        super.onDestroy();
    }

    // UserInfoView: the password step, in the order FormPresenter reads it

    @Override
    public String getResetToken() {
        return resetToken;
    }

    @Override
    public String getMobile() {
        return verifiedPhone;
    }

    @Override
    public String getPassword() {
        // Not trimmed, unlike the phone and code: spaces stay part of the password as typed.
        return passwordInput.input.getText().toString();
    }

    @Override
    public String getRepeatPassword() {
        return repeatInput.input.getText().toString();
    }

    @Override
    public void onPasswordReset() {
        // Reports success, then leaves the screen the same way as the title bar's back button.
        Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_LONG).show();
        goBack();
    }
}
