/*
 * Builds a red packet popup as a plain view, not a dialog: a 305 by 328 RelativeLayout centred in
 * its parent, with a background image, a close icon at the top right and a title line. The caller
 * adds the public rootLayout to its own view tree and toggles it with show and hide; it starts
 * hidden. Tapping the background asks the TradeCenterFragment passed in to open the coupon page
 * and then hides the popup, while tapping the close icon only hides it.
 */
package com.p75757.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.fragments.TradeCenterFragment;
import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class HongbaoPopup {

    /**
     * Must be non-null by the time the background can be tapped, since onBgClick calls it without
     * a check.
     */
    TradeCenterFragment popupListener;

    public RelativeLayout rootLayout;
    ImageView bgImage;
    ImageView closeButton;
    TextView titleText;

    public HongbaoPopup(Context context, TradeCenterFragment listener) {
        popupListener = listener;

        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.toPx(305, context),
                DensityUtils.toPx(328, context)
        );
        // Centring rules take effect only when the parent the caller adds rootLayout to is a
        // RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(layoutParams);

        bgImage = new ImageView(context);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        bgImage.setLayoutParams(bgParams);
        bgImage.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_hb_pop.png"));
        bgImage.setClickable(true);
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBgClick();
            }
        });
        rootLayout.addView(bgImage);

        closeButton = new ImageView(context);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
                DensityUtils.toPx(28, context),
                DensityUtils.toPx(28, context)
        );
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeParam);
        closeButton.setImageDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_hb_pop_close.png"));
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // Added after the background image, so it is drawn on top and gets taps in its 28 by 28
        // corner before the image does.
        rootLayout.addView(closeButton);

        titleText = new TextView(context);
        // Default title; setTitle replaces it.
        titleText.setText("获得4张惠游代金券！");
        titleText.setTextSize(DensityUtils.scaleSize(30));
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title sits 95 down from the top and 15 in from the right edge of the popup.
        titleParam.setMargins(
                0,
                DensityUtils.toPx(95, context),
                DensityUtils.toPx(15, context),
                0
        );
        titleText.setLayoutParams(titleParam);

        rootLayout.addView(titleText);

        // Hidden at build time so nothing shows until the caller calls show().
        hide();
    }

    private void onBgClick() {
        // The coupon page is opened before the popup hides.
        popupListener.openCouponPage();

        hide();
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden popup takes no space in the parent's layout.
        rootLayout.setVisibility(View.GONE);
    }

    public void show() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
