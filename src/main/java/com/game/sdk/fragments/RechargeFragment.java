/*
 * Shows the current account and platform-coin balance, an amount box, and one button each for
 * Alipay and WeChat, and acts as the view for RechargePresenter. onCreateView sizes the window by
 * orientation, builds the layout, then creates the dialogs and the presenter with this fragment as
 * its controller. The buttons only hand off to the presenter, which reads getAmount and reports
 * back through the show and hide methods. showRecharged leaves the screen, and showNotLoggedIn
 * sends the player to LoginActivity and finishes this activity.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.p75757.sdk.Com75757SDK;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.views.DialogController;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.ui.InputField;
import com.p75757.sdk.views.ui.LabelRow;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.TitleBar;
import com.payment.sdk.presenters.RechargePresenter;

/**
 * Recharge of platform coins by Alipay or WeChat; the view of RechargePresenter.
 */
public class RechargeFragment extends Fragment implements DialogController {

    LinearLayout rootLayout;
    InputField amountInput;
    RechargePresenter presenter;
    MessageDialog messageDialog;
    LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape uses a 507 by 340 window, portrait 316 by 520.
        if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
            DialogSizer.setWindowSize(getActivity(), 507, 340);
        } else {
            DialogSizer.setWindowSize(getActivity(), 316, 520);
        }
        buildLayout();
        messageDialog = new MessageDialog(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        // Set once here, so Back cannot dismiss the loading dialog while a payment request runs.
        loadingDialog.setCancelable(false);
        // Created last because its callbacks use amountInput and both dialogs, which must already
        // exist.
        presenter = new RechargePresenter(this);
        return rootLayout;
    }

    protected void buildLayout() {
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(getActivity(), "充值");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rootLayout.addView(titleBar.titleBar);

        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int padding = DensityUtils.dpToPx(19, getActivity());
        contentLayout.setPadding(padding, 0, padding, padding);

        // Prefers the bound mobile number, falls back to the username, and stays empty without an
        // account. Example: mobile "" and username "abc" show "abc".
        String accname = "";
        Account account = SdkCommon.getAccount();
        if (account != null) {
            if (account.mobile != null && account.mobile.length() > 0) {
                accname = account.mobile;
            } else {
                accname = account.username;
            }
        }
        addRow(contentLayout, "当前帐号：", accname, "#00d2ff");
        // Read once while building, so this row does not change after a recharge on this screen.
        addRow(contentLayout, "惠游币余额：", "" + SdkCommon.getBalance(), "#893fe6");

        amountInput = new InputField(getActivity());
        amountInput.setMargins(0, 14, 0, 0);
        amountInput.addWithText("充值金额：", "请输入充值金额（元）");
        // Brings up a digits-only keyboard; getAmount still guards against text it cannot parse.
        amountInput.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentLayout.addView(amountInput.row);

        LinearLayout buttonRow = new LinearLayout(getActivity());
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Both buttons have weight 1 and split the row equally; the second is offset 10 from the
        // first.
        buttonRow.addView(newButton("支付宝", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rechargeWithAlipay();
            }
        }));
        buttonRow.addView(newButton("微信", 10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rechargeWithWechat();
            }
        }));
        contentLayout.addView(buttonRow);
        rootLayout.addView(contentLayout);
    }

    private void addRow(LinearLayout parent, String title, String value, String color) {
        LabelRow row = new LabelRow(getActivity());
        row.valueColor = color;
        row.setMargins(0, 14, 0, 0);
        row.populate(title, value);
        parent.addView(row.container);
    }

    /**
     * Returns a 40-high button with weight 1 and a top margin of 20; the caller adds it to its
     * row.
     */
    private Button newButton(String title, int marginLeft, View.OnClickListener listener) {
        SecondaryButton buttonBuilder = new SecondaryButton(getActivity());
        buttonBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        buttonBuilder.weight = 1;
        buttonBuilder.setMargins(marginLeft, 20, 0, 0);
        Button button = buttonBuilder.createButton(title, 0);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Pops the back stack when there is one, otherwise finishes the activity hosting this
     * fragment.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    // The payment was cancelled by the user; the message is always null.
    @Override
    public void showCancelled(String message) {
        Toast.makeText(getActivity(), "取消支付", Toast.LENGTH_LONG).show();
    }

    // Busy: a request is on its way.
    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    // The recharge went through.
    @Override
    public void showRecharged() {
        Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_LONG).show();
        // After the success toast the screen closes as the back arrow would close it.
        goBack();
    }

    @Override
    public void showNotLoggedIn() {
        // Runs when the message is confirmed: opens the login window, closes the dialog, then
        // finishes the current activity so the player does not come back to it.
        messageDialog.callback = new IResponse() {
            @Override
            public void onResponse(int code, String message, Object data) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                messageDialog.cancel();
                getActivity().finish();
            }
        };
        messageDialog.show();
        messageDialog.setMessage("未登录，请先登录");
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    // A payment failure text.
    @Override
    public void showFailure(String message) {
        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    // The amount in yuan; 0 when blank or not a number.
    @Override
    public int getAmount() {
        // Values past the int range, such as "3000000000", also throw NumberFormatException and
        // give 0, as do blank text and pasted non-digits.
        try {
            return Integer.parseInt(amountInput.input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setDelay(long delay) {
    }
}
