/*
 * Shows a blocking loading card: a 289 by 62 white rounded box with a spinning progress icon and a
 * fixed loading message side by side. It keeps no state beyond its view tree, which is built in
 * onCreate; callers show and dismiss it. The spin is a RotateAnimation about the icon's centre
 * that turns 360 degrees every 1000 ms, repeats without end and uses a linear interpolator, so the
 * speed stays even through each turn.
 */
package com.p75757.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.WhiteRoundedBackground;

public class LoadingDialog extends Dialog {

    LinearLayout rootLayout;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // Requested before onCreate sets the content, as Android requires; the transparent
        // background leaves only the rounded card visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        buildLayout();
        setContentView(rootLayout);
    }

    protected void buildLayout() {
        rootLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootLayoutParams);

        LinearLayout loadingLayout = new LinearLayout(getContext());
        loadingLayout.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.toPx(289, getContext()),
                DensityUtils.toPx(62, getContext())
        ));
        loadingLayout.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(getContext(), 3));
        // CENTER places the icon-and-text row in the middle of the card both across and down.
        loadingLayout.setGravity(Gravity.CENTER);

        rootLayout.addView(loadingLayout);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        loadingLayout.addView(contentLayout);

        ImageView progressIcon = new ImageView(getContext());
        progressIcon.setLayoutParams(new LinearLayout.LayoutParams(
                DensityUtils.toPx(21, getContext()),
                DensityUtils.toPx(21, getContext())
        ));

        // Pivot values of 0.5 relative to the view put the rotation centre at the middle of the 21
        // by 21 icon, so it spins in place.
        RotateAnimation anim = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );

        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1000);
        anim.setFillAfter(true);
        // RESTART jumps from 360 back to 0, which looks the same, so the loop shows no jump.
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        // Set as the background, so the image is stretched to the icon's 21 by 21 size.
        progressIcon.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(getContext(), "com75757_progress.png"));
        // The animation is attached here, before the view is on screen, and runs once the view is
        // drawn.
        progressIcon.startAnimation(anim);

        contentLayout.addView(progressIcon);

        TextView message = new TextView(getContext());
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 16 left margin is the gap between the spinner and the text.
        messageLayoutParams.setMargins(
                DensityUtils.toPx(16, getContext()), 0, 0, 0
        );
        message.setLayoutParams(messageLayoutParams);
        message.setText("拼命加载中...");
        message.setTextSize(16f);
        message.setTextColor(Color.parseColor("#818181"));

        contentLayout.addView(message);
    }
}
