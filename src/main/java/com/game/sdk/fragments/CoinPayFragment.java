/*
 * Shows a coin-payment screen inside a fragment. onCreateView sizes the host window, builds a
 * landscape or portrait view tree entirely in code, then creates the presenter and the two
 * dialogs. Both builders read the account, balance, order info and conversion rate from SdkCommon
 * and the selected gift item from the CouponManager singleton, and compute the coin price once,
 * when the view is built. The pay button hands that gift item to PayOrderPresenter.pay, which can
 * answer through the HintView methods here. The recharge button puts RechargeFragment on the back
 * stack, and coming back rebuilds this view, which reads those values again.
 */
package com.game.sdk.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.p75757.sdk.Com75757SDK;
import com.p75757.sdk.IResponse;
import com.p75757.sdk.PayOrderInfo;
import com.p75757.sdk.activities.LoginActivity;
import com.p75757.sdk.activities.TradeActivity;
import com.p75757.sdk.api.SdkCommon;
import com.p75757.sdk.entities.GiftItem;
import com.payment.sdk.presenters.PayOrderPresenter;
import com.p75757.sdk.cache.CouponManager;
import com.game.sdk.utils.Account;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.DialogSizer;
import com.p75757.sdk.views.HintView;
import com.p75757.sdk.views.LoadingDialog;
import com.p75757.sdk.views.MessageDialog;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.ui.LabelRow;
import com.p75757.sdk.views.ui.PrimaryButton;
import com.p75757.sdk.views.ui.SecondaryButton;
import com.p75757.sdk.views.ui.TitleBar;
import com.p75757.sdk.views.ui.TitleBar2;

/**
 * Payment screen for paying an order with 星贝币 coins. It builds one of two hand-made view trees,
 * depending on SdkCommon.getOrientation(), and acts as the HintView that PayOrderPresenter reports
 * back to.
 */
public class CoinPayFragment extends Fragment implements HintView {

    /**
     * Set by whichever builder runs in onCreateView and returned as the fragment's view; a new
     * tree replaces it on every rebuild.
     */
    LinearLayout rootLayout;
    /**
     * Recreated on every onCreateView. Click listeners read this field when clicked, not when
     * built, so they always reach the newest presenter.
     */
    PayOrderPresenter presenter;
    /**
     * Kept across view rebuilds because of the null check in onCreateView, so a callback installed
     * by showNotLoggedIn stays on it for the life of the fragment instance.
     */
    MessageDialog messageDialog;
    LoadingDialog loadingDialog;
    /**
     * Shared singleton; each layout build reads the selected gift item from it once.
     */
    CouponManager store = CouponManager.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        // landscape selects the dialog layout, portrait the portrait one
        if (SdkCommon.getOrientation() == Com75757SDK.LANDSCAPE) {
            // Landscape gets a window wider than tall (507 by 340), portrait a taller one (316 by
            // 520); the builders' fixed sizes are laid out to fit these.
            DialogSizer.setWindowSize(getActivity(), 507, 340);
            buildDialogLayout();
        } else {
            DialogSizer.setWindowSize(getActivity(), 316, 520);
            buildPortraitLayout();
        }
        // Built after the view tree; passing this as the HintView lets the presenter drive the
        // loading and message dialogs below.
        presenter = new PayOrderPresenter(this);
        // The null check stops the dialogs being recreated when the view is rebuilt, for example
        // after returning from RechargeFragment, so both stay bound to the activity of the first
        // build.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(getActivity());
            loadingDialog = new LoadingDialog(getActivity());
            // The loading dialog cannot be dismissed by the user. Only hideLoading closes it, so
            // every path the presenter takes after showLoading must end in hideLoading.
            loadingDialog.setCancelable(false);
        }

        return rootLayout;
    }


    /**
     * The dialog is shown before its text is set; any callback left by showNotLoggedIn still
     * applies when it is confirmed.
     */
    @Override
    public void showMessage(String msg) {
        messageDialog.show();
        messageDialog.setMessage(msg);
    }

    @Override
    public void showLoading() {
        // Called when a payment request starts. It blocks the screen until hideLoading cancels the
        // dialog.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.cancel();
    }

    /**
     * Not-logged-in path. The callback is set before show(), so confirming the dialog always opens
     * LoginActivity and finishes this activity. The callback stays on the shared messageDialog, so
     * any later showMessage confirmation will also go to login.
     */
    @Override
    public void showNotLoggedIn() {
        messageDialog.callback = new IResponse() {

            @Override
            public void onResponse(int code, String message, Object data) {
                // Order matters: login is started, the dialog is closed, and then the host
                // activity finishes, so the payment screen does not stay beneath the login screen.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                messageDialog.cancel();
                getActivity().finish();
            }
        };
        messageDialog.show();
        messageDialog.setMessage("未登录，请先登录");
    }

    /**
     * Replaces the container's content with RechargeFragment and records the change on the back
     * stack, so back, or the title bar's back button, pops back here and onCreateView runs again
     * with the balance read anew.
     */
    protected void showRechargeFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(TradeActivity.CONTAINER_ID, new RechargeFragment());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Builds the landscape tree: a title bar, then a white column holding a grey account and
     * balance block, a grey order block and the pay button. Its only output is rootLayout.
     */
    protected void buildDialogLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(getActivity(), "星贝币支付");
        // Back pops the fragment back stack, while close finishes the whole host activity.
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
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
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10dp side padding and 9dp top and bottom, each converted to pixels for the screen
        // density.
        contentLayout.setPadding(DensityUtils.dpToPx(10, getActivity()), DensityUtils.dpToPx(9, getActivity()), DensityUtils.dpToPx(10, getActivity()), DensityUtils.dpToPx(9, getActivity()));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout accountRow = new LinearLayout(getActivity());
        accountRow.setOrientation(LinearLayout.VERTICAL);
        accountRow.setBackgroundColor(Color.parseColor("#f2f2f2"));

        accountRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(78, getActivity())));
        LabelRow accountLabel = new LabelRow(getActivity());
        accountLabel.valueColor = "#00d2ff";
        accountLabel.setMargins(19, 14, 19, 0);
        // A non-empty mobile number wins over the username: mobile "" with username "abc" shows
        // abc. With no account the value stays empty.
        String accname = "";
        Account account = SdkCommon.getAccount();
        if (account != null) {
            if (account.mobile != null && account.mobile.length() > 0) {
                accname = account.mobile;
            } else {
                accname = account.username;
            }
        }
        accountLabel.populate("当前帐号：", accname);
        accountRow.addView(accountLabel.container);
        LabelRow balanceLabel = new LabelRow(getActivity());
        balanceLabel.valueColor = "#893fe6";
        balanceLabel.setMargins(19, 7, 19, 0);
        // The leading space separates the balance from its title here; the portrait builder adds
        // none.
        balanceLabel.populate("星贝币余额：", " " + SdkCommon.getBalance());
        PrimaryButton rechargeButton = new PrimaryButton(getActivity());
        rechargeButton.setSize(64, 28);
        rechargeButton.setGravity(12);
        rechargeButton.cornerRadius = 2;
        Button button = rechargeButton.createButton("充值");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeFragment();
            }
        });
        ImageView coinIcon = new ImageView(getActivity());
        // 15dp square with a 3dp start margin; this same params object is reused for the price
        // icon below.
        LinearLayout.LayoutParams iconlp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15, getActivity()), DensityUtils.dpToPx(15, getActivity()));
        iconlp.setMargins(DensityUtils.dpToPx(3, getActivity()), 0, 0, 0);
        coinIcon.setLayoutParams(iconlp);
        coinIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_money_icon.png"));
        balanceLabel.container.addView(coinIcon);
        // Weight 1 lets the spacer absorb the container's leftover space, pushing the recharge
        // button added after it to the far end.
        LinearLayout spacer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        spacer.setLayoutParams(lp);
        balanceLabel.container.addView(spacer);
        // The add order, icon then spacer then button, sets the visual order within the balance
        // row.
        balanceLabel.container.addView(button);
        accountRow.addView(balanceLabel.container);
        contentLayout.addView(accountRow);
        LinearLayout orderRow = new LinearLayout(getActivity());
        orderRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams orderRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(89, getActivity()));
        orderRowParams.setMargins(0, DensityUtils.dpToPx(10, getActivity()), 0, 0);
        orderRow.setLayoutParams(orderRowParams);
        orderRow.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // Read once; the product name and the price below both come from this object.
        PayOrderInfo payOrderInfo = SdkCommon.getPayOrderInfo();
        LabelRow productLabel = new LabelRow(getActivity());
        productLabel.setMargins(19, 14, 19, 0);
        productLabel.valueColor = "#00d2ff";
        productLabel.populate("商品名称：", payOrderInfo.getProductName());
        orderRow.addView(productLabel.container);
        LabelRow coinPriceLabel = new LabelRow(getActivity());
        coinPriceLabel.setMargins(19, 14, 19, 0);
        coinPriceLabel.valueColor = "#893fe6";
        // The price in cents is converted to coins with the rate from getPlatRate and rounded up,
        // so a fraction of a coin is always charged as a whole coin. For example, 650 cents at 0.1
        // is 65 coins, and 655 cents is 65.5, which becomes 66.
        int totalPrice = (int) Math.ceil(payOrderInfo.getTotalPriceCent() * SdkCommon.getPlatRate());
        // Read once at build time. The final local is captured by the pay listener, so a selection
        // changed later is not seen until the view is rebuilt.
        final GiftItem giftItem = store.getSelectedItem();
        String priceText;
        if (giftItem != null) {
            // The gift value is converted with the same rate and also rounded up, and the
            // remaining price is clamped at zero. With totalPrice 66 and a gift of 200 at rate
            // 0.1, amount is 20 and the text is "46 ( 66-20 ) "; a gift of 1000 gives 100 and "0 (
            // 66-100 ) ".
            int amount = (int) Math.ceil(giftItem.amount * SdkCommon.getPlatRate());
            int remaining = Math.max(0, totalPrice - amount);
            priceText = remaining + " ( " + totalPrice + "-" + amount + " ) ";
        } else {
            priceText = "" + totalPrice;
        }
        ImageView priceCoinIcon = new ImageView(getActivity());
        priceCoinIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_money_icon.png"));
        // Shares iconlp with coinIcon, so both icons have the same size and margin, and changing
        // the params object changes both.
        priceCoinIcon.setLayoutParams(iconlp);
        coinPriceLabel.populate("所需星贝币：", priceText);
        coinPriceLabel.container.addView(priceCoinIcon);
        orderRow.addView(coinPriceLabel.container);
        contentLayout.addView(orderRow);
        SecondaryButton confirmButton = new SecondaryButton(getActivity());
        confirmButton.setSize(269, 39);
        confirmButton.setMargins(0, 45, 0, 0);
        Button confirm = confirmButton.createButton("立即支付", 2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftItem is null when no item was selected and is passed on as is.
                presenter.pay(giftItem);
            }
        });
        contentLayout.addView(confirm);

        rootLayout.addView(contentLayout);
    }

    /**
     * Builds the portrait tree from the same data as buildDialogLayout, but puts each field in its
     * own 42dp grey LabelRow with 12-size text. It adds a banner strip and an extra row with the
     * amount in yuan.
     */
    protected void buildPortraitLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        TitleBar2 titleBar = new TitleBar2(getActivity(), "星贝币支付");
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // TitleBar2 exposes its view as rootLayout, where TitleBar in the landscape builder uses
        // titleBar.
        rootLayout.addView(titleBar.rootLayout);
        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setPadding(0, DensityUtils.dpToPx(4, getActivity()), 0, DensityUtils.dpToPx(4, getActivity()));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LabelRow accountLabel = new LabelRow(getActivity());
        accountLabel.valueColor = "#00d2ff";
        accountLabel.setPadding(13, 0, 13, 0);
        accountLabel.setMargins(7, 0, 7, 0);
        accountLabel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 42);
        accountLabel.backgroundColor = "#f2f2f2";
        String accname = "";
        Account account = SdkCommon.getAccount();
        if (account != null) {
            if (account.mobile != null && account.mobile.length() > 0) {
                accname = account.mobile;
            } else {
                accname = account.username;
            }
        }
        accountLabel.titleSize = 12;
        accountLabel.valueSize = 12;
        accountLabel.populate("当前帐号：", accname);
        contentLayout.addView(accountLabel.container);
        LabelRow balanceLabel = new LabelRow(getActivity());
        balanceLabel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 42);
        balanceLabel.valueColor = "#893fe6";
        balanceLabel.backgroundColor = "#f2f2f2";
        balanceLabel.setMargins(7, 6, 7, 6);
        balanceLabel.setPadding(13, 0, 13, 0);
        balanceLabel.titleSize = 12;
        balanceLabel.valueSize = 12;
        balanceLabel.populate("星贝币余额：", "" + SdkCommon.getBalance());
        ImageView coinIcon = new ImageView(getActivity());
        // 13dp icons here against 15dp in landscape; the price icon below shares this params
        // object too.
        LinearLayout.LayoutParams iconlp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(13, getActivity()), DensityUtils.dpToPx(13, getActivity()));
        iconlp.setMargins(DensityUtils.dpToPx(3, getActivity()), 0, 0, 0);
        coinIcon.setLayoutParams(iconlp);
        coinIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_money_icon.png"));
        balanceLabel.container.addView(coinIcon);
        LinearLayout spacer = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        spacer.setLayoutParams(lp);
        balanceLabel.container.addView(spacer);
        // Created after the spacer is added but attached after it, so the button still ends the
        // row.
        PrimaryButton rechargeButton = new PrimaryButton(getActivity());
        rechargeButton.setSize(49, 23);
        rechargeButton.setGravity(10);
        rechargeButton.cornerRadius = 2;
        Button button = rechargeButton.createButton("充值");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeFragment();
            }
        });
        balanceLabel.container.addView(button);
        contentLayout.addView(balanceLabel.container);
        ImageView coinBanner = new ImageView(getActivity());
        // The 10dp strip is added whether or not the asset loads; if it does not, an empty gap of
        // the same height remains.
        coinBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(10, getActivity())));
        Drawable bDrawable = AssetDrawables.loadAssetDrawable(getActivity(), "com75757_pay_portait_bg1.png");
        if (bDrawable != null) {
            coinBanner.setImageDrawable(bDrawable);
        }
        contentLayout.addView(coinBanner);
        PayOrderInfo payOrderInfo = SdkCommon.getPayOrderInfo();
        LabelRow productLabel = new LabelRow(getActivity());
        productLabel.setMargins(7, 6, 7, 0);
        productLabel.setPadding(13, 0, 13, 0);
        productLabel.valueColor = "#00d2ff";
        productLabel.titleSize = 12;
        productLabel.valueSize = 12;
        productLabel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 42);
        productLabel.backgroundColor = "#f2f2f2";
        productLabel.populate("商品名称：", payOrderInfo.getProductName());
        contentLayout.addView(productLabel.container);
        LabelRow amountLabel = new LabelRow(getActivity());
        amountLabel.setMargins(7, 6, 7, 0);
        amountLabel.setPadding(13, 0, 13, 0);
        amountLabel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 42);
        amountLabel.backgroundColor = "#f2f2f2";
        amountLabel.valueColor = "#893fe6";
        amountLabel.titleSize = 12;
        amountLabel.valueSize = 12;
        // Dividing by 100.0 keeps the fraction: 650 cents shows as 6.5元 and 655 as 6.55元.
        amountLabel.populate("应付金额：", "" + payOrderInfo.getTotalPriceCent() / 100.0 + "元");
        contentLayout.addView(amountLabel.container);
        LabelRow coinPriceLabel = new LabelRow(getActivity());
        coinPriceLabel.setMargins(7, 6, 7, 0);
        coinPriceLabel.setPadding(13, 0, 13, 0);
        coinPriceLabel.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 42);
        coinPriceLabel.backgroundColor = "#f2f2f2";
        coinPriceLabel.valueColor = "#893fe6";
        coinPriceLabel.titleSize = 12;
        coinPriceLabel.valueSize = 12;
        // Computed the same way as in buildDialogLayout, so both orientations show the same coin
        // figure for the same order.
        int totalPrice = (int) Math.ceil(payOrderInfo.getTotalPriceCent() * SdkCommon.getPlatRate());
        final GiftItem giftItem = store.getSelectedItem();
        String priceText;
        if (giftItem != null) {
            // Same rounding and clamping as the landscape builder: a gift worth more coins than
            // the price leaves 0, never a negative figure.
            int amount = (int) Math.ceil(giftItem.amount * SdkCommon.getPlatRate());
            int remaining = Math.max(0, totalPrice - amount);
            priceText = remaining + " ( " + totalPrice + "-" + amount + " ) ";
        } else {
            priceText = "" + totalPrice;
        }
        coinPriceLabel.populate("所需星贝币：", priceText);
        ImageView priceCoinIcon = new ImageView(getActivity());
        priceCoinIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getActivity(), "com75757_money_icon.png"));
        priceCoinIcon.setLayoutParams(iconlp);
        coinPriceLabel.container.addView(priceCoinIcon);
        contentLayout.addView(coinPriceLabel.container);
        SecondaryButton confirmButton = new SecondaryButton(getActivity());
        confirmButton.setSize(269, 42);
        // The 140dp top margin, against 45dp in landscape, places the button lower in the taller
        // portrait window.
        confirmButton.setMargins(0, 140, 0, 0);
        Button confirm = confirmButton.createButton("立即支付", 2);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the gift item captured at build time, which may be null, to the current
                // presenter.
                presenter.pay(giftItem);
            }
        });
        contentLayout.addView(confirm);

        rootLayout.addView(contentLayout);
    }
}
