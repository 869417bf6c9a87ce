/*
 * Shows a one-button message card: the text at the top centre and a confirm button at the bottom
 * of a 289 by 148 rounded box. The view tree is made in onCreate, so setMessage works only once
 * the dialog has been created. Confirm hands control to the public callback if one is set, passing
 * code 0 and no data, and leaves closing to it; with no callback the dialog cancels itself.
 */
package com.p75757.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p75757.sdk.IResponse;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.p75757.sdk.views.ui.SecondaryButton;

public class MessageDialog extends Dialog {

    LinearLayout rootLayout;
    TextView messageText;
    Button confirmButton;

    /**
     * Read when confirm is pressed, so it can be set at any time before that.
     */
    public IResponse callback;

    public MessageDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Must come before setContentView in onCreate; the transparent background shows only the
        // rounded card.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        buildLayout();
        setContentView(rootLayout);
    }

    public void setMessage(String message) {
        // messageText is created in buildLayout, so calling this before onCreate throws a
        // NullPointerException.
        messageText.setText(message);
    }

    protected void buildLayout() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.toPx(289, getContext()),
                DensityUtils.toPx(148, getContext())
        );
        relativeLayout.setBackgroundDrawable(
                WhiteRoundedBackground.createWhiteBackground(getContext(), 5));
        relativeLayout.setLayoutParams(relativeLayoutParams);
        // Padding of 20 at the sides, 28 at the top and 18 at the bottom keeps the message and
        // button off the card edges; the bottom-aligned button bar sits inside that padding.
        relativeLayout.setPadding(
                DensityUtils.toPx(20, getContext()),
                DensityUtils.toPx(28, getContext()),
                DensityUtils.toPx(20, getContext()),
                DensityUtils.toPx(18, getContext())
        );
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(relativeLayout);

        messageText = new TextView(getContext());
        messageText.setTextSize(13f);
        messageText.setTextColor(Color.parseColor("#818181"));
        RelativeLayout.LayoutParams messageTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With these two rules the message sits at the top, centred across the card.
        messageTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        messageTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageText.setLayoutParams(messageTextParams);

        relativeLayout.addView(messageText);

        SecondaryButton button = new SecondaryButton(getContext());
        button.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, 30);
        button.setSize(102, 37);
        confirmButton = button.createButton("确定", 3);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // With a callback set the dialog stays open unless the callback closes it.
                    callback.onResponse(0, null, null);
                } else {
                    // cancel() fires any cancel listener and then dismisses, so a plain confirm
                    // counts as a cancel.
                    cancel();
                }
            }
        });

        LinearLayout buttonLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The button bar fills the card's width at the bottom and centres the confirm button in
        // it.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.addView(confirmButton);

        relativeLayout.addView(buttonLayout);
    }
}
