/*
 * Shows the exit prompt: a fixed-size card with an ad image on top, a thin divider, and a bar
 * holding an exit action and a homepage action, plus a close button drawn over the card's top
 * right corner. The constructor reads the ad settings once from SdkCommon; buildLayout, run from
 * onCreate, uses them to fill the image, and onAdClick uses them for the link. Exit reports code 1
 * and close reports code 2 through the optional IResponse given to setCallback, while the homepage
 * action reports nothing; all three then dismiss the dialog. The listeners read the callback field
 * at click time, so setCallback may be called at any point before a button is pressed.
 */
package com.p75757.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p75757.sdk.IResponse;
import com.p75757.sdk.api.SdkCommon;
import com.game.sdk.utils.DensityUtils;
import com.game.sdk.utils.ExitDialogManager;
import com.p75757.sdk.views.background.AssetDrawables;
import com.p75757.sdk.views.background.InsetSelector;
import com.p75757.sdk.views.background.PressedSelector;
import com.p75757.sdk.views.background.WhiteRoundedBackground;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ExitDialog extends BaseDialog {

    /**
     * Stays null until setCallback is called; with null, exit and close still dismiss, they just
     * report nothing.
     */
    IResponse callback;
    ImageView adImage;
    LinearLayout rootLayout;
    /**
     * May be null; the image loading in buildLayout and the choice in onAdClick both branch on it.
     */
    ExitDialogManager adConfig;
    Button closeButton;

    public ExitDialog(Context context) {
        // Every dialog in this package uses the same theme.
        super(context, android.R.style.Theme_Dialog);
        // Must come before setContentView in onCreate, because Android refuses window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the rounded white card show, not the theme's
        // frame around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Fetched once here and kept for both building the ad image and handling taps on it.
        adConfig = SdkCommon.getDataLoader();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Has to run before setContentView, since buildLayout is what creates rootLayout.
        buildLayout();
        setContentView(rootLayout);
    }

    private void buildLayout() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // main content of the dialog
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The card is 316 wide by 309 high in the units DensityUtils.toPx takes; the ad area's
        // height is worked out from this height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.toPx(316, getContext()),
                DensityUtils.toPx(309, getContext())
        );
        relativeLayout.setBackgroundDrawable(WhiteRoundedBackground.createWhiteBackground(getContext(), 5));
        relativeLayout.setLayoutParams(layoutParams);
        rootLayout.addView(relativeLayout);

        // close button. header of the relative layout.
        closeButton = new Button(getContext());
        RelativeLayout.LayoutParams closelayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.toPx(25, getContext()),
                DensityUtils.toPx(34, getContext())
        );
        // RelativeLayout places children at the top unless told otherwise, so this rule plus the
        // 18 right margin pins the close button to the top right corner.
        closelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closelayoutParams.setMargins(0, 0, DensityUtils.toPx(18, getContext()), 0);
        closeButton.setLayoutParams(closelayoutParams);
        Drawable closeNormal = AssetDrawables.loadAssetDrawable(getContext(), "com75757_close_btn.png");
        Drawable closeHover = AssetDrawables.loadAssetDrawable(getContext(), "com75757_close_btn2.png");
        // If either asset fails to load, the button keeps its default background but is still
        // clickable.
        if (closeNormal != null && closeHover != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches; this one needs both pressed
            // and focused, and the empty set below matches any state, so it has to stay last.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, closeHover);
            stateListDrawable.addState(new int[]{}, closeNormal);
            closeButton.setBackgroundDrawable(stateListDrawable);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing counts as staying in the game, so it goes through onStayClick rather
                // than a plain dismiss.
                onStayClick();
            }
        });

        LinearLayout middleLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams middleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        middleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        middleLayout.setLayoutParams(middleLayoutParams);
        middleLayout.setOrientation(LinearLayout.VERTICAL);

        relativeLayout.addView(middleLayout);
        // for z order
        relativeLayout.addView(closeButton);

        LinearLayout adContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams adContainerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // With weight 1 the ad container takes whatever height the column has left after the
        // 1-high divider and the 51-high button bar: 309 - 1 - 51 = 257.
        adContainerLayoutParams.weight = 1;
        adContainer.setLayoutParams(adContainerLayoutParams);

        // image here
        adImage = new ImageView(getContext());
        adImage.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // FIT_XY stretches the image to fill the container without keeping its aspect ratio.
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setClickable(true);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
        adContainer.addView(adImage);

        if (adConfig != null) {
            File imageFile = adConfig.getImageFile();
            // The cached file is used only if it exists and is non-empty; a zero-length file falls
            // through to the URL.
            if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
                Log.d("ExitDlg", "ad img load from cache");
                Picasso.with(getContext()).load(imageFile).into(adImage);
            } else {
                String imageUrl = adConfig.getImgUrl();
                // With no usable file and no URL the image stays blank, though it still takes
                // taps.
                if (imageUrl != null && imageUrl.length() > 0) {
                    Log.d("ExitDlg", "ad img load from http");
                    Picasso.with(getContext()).load(imageUrl).into(adImage);
                }
            }
        } else {
            Log.d("ExitDlg", "exit dlg setting is empty");
        }

        middleLayout.addView(adContainer);

        LinearLayout divLayout = new LinearLayout(getContext());
        divLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.toPx(1, getContext())
        ));
        divLayout.setBackgroundColor(Color.parseColor("#d0cfcf"));

        middleLayout.addView(divLayout);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.toPx(51, getContext())
        ));
        middleLayout.addView(buttonLayout);

        LinearLayout exitGameButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams exitLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Both buttons have weight 1 and wrap their content, so the width left over from 316 minus
        // the 1-wide vertical divider is shared equally between them.
        exitLayoutParams.weight = 1;
        exitGameButton.setLayoutParams(exitLayoutParams);
        exitGameButton.setClickable(true);
        exitGameButton.setGravity(Gravity.CENTER);
        exitGameButton.setBackgroundDrawable(PressedSelector.createPressedSelector(getContext()));

        TextView exitText = new TextView(getContext());
        LinearLayout.LayoutParams exitTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 5 left margin makes the gap between the icon, added first, and its label.
        exitTextLayoutParams.setMargins(DensityUtils.toPx(5, getContext()), 0, 0, 0);
        exitText.setLayoutParams(exitTextLayoutParams);
        exitText.setText("退出游戏");
        exitText.setBackgroundColor(Color.TRANSPARENT);
        exitText.setTextColor(Color.parseColor("#818181"));
        exitText.setTextSize(16f);

        ImageView exitIcon = new ImageView(getContext());
        exitIcon.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.toPx(15, getContext()),
                DensityUtils.toPx(13, getContext())
        ));
        exitIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getContext(), "com75757_exit_btn.png"));

        exitGameButton.addView(exitIcon);
        exitGameButton.addView(exitText);

        LinearLayout homeButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams homeLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        homeLayoutParams.weight = 1;
        homeButton.setLayoutParams(homeLayoutParams);
        homeButton.setGravity(Gravity.CENTER);
        homeButton.setClickable(true);
        homeButton.setBackgroundDrawable(
                InsetSelector.createInsetSelector(getContext()));

        TextView homeText = new TextView(getContext());
        LinearLayout.LayoutParams homeTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        homeTextLayoutParams.setMargins(DensityUtils.toPx(5, getContext()), 0, 0, 0);
        homeText.setLayoutParams(homeTextLayoutParams);
        homeText.setText("进入官网");
        homeText.setBackgroundColor(Color.TRANSPARENT);
        homeText.setTextColor(Color.parseColor("#8067e7"));
        homeText.setTextSize(16f);

        ImageView homeIcon = new ImageView(getContext());
        homeIcon.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.toPx(15, getContext()),
                DensityUtils.toPx(13, getContext())
        ));
        homeIcon.setImageDrawable(AssetDrawables.loadAssetDrawable(getContext(), "com75757_home_btn.png"));

        homeButton.addView(homeIcon);
        homeButton.addView(homeText);

        LinearLayout vDiv = new LinearLayout(getContext());
        vDiv.setLayoutParams(new ViewGroup.LayoutParams(
                DensityUtils.toPx(1, getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        vDiv.setBackgroundColor(Color.parseColor("#d0cfcf"));

        // Left to right: exit, the 1-wide divider, then the homepage button.
        buttonLayout.addView(exitGameButton);
        buttonLayout.addView(vDiv);
        buttonLayout.addView(homeButton);

        exitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitGame();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHomepage();
            }
        });
    }

    private void onExitGame() {
        // The dialog dismisses whether or not a callback is set.
        if (callback != null)
            callback.onResponse(1, "退出游戏", null);

        dismiss();
    }

    private void openHomepage() {
        // Opens a fixed homepage address through ACTION_VIEW, using the dialog's context, and
        // sends no callback.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://m.gamesite.example/"));
        getContext().startActivity(intent);
        // Dismissed after the launch so the prompt is gone when the user returns.
        this.dismiss();
    }

    private void onStayClick() {
        if (callback != null)
            callback.onResponse(2, "取消退出", null);
        // Closing puts the SDK's floating icon back on screen before the dialog goes away.
        SdkCommon.showFloatIcon();

        dismiss();
    }

    public void setCallback(IResponse callback) {
        this.callback = callback;
    }

    private void onAdClick() {
        // With settings present, a tap opens the link only when it is non-empty and leaves the
        // dialog open; with no settings it falls back to openHomepage, which also dismisses.
        if (adConfig != null) {
            String linkUrl = adConfig.getLinkUrl();
            if (linkUrl != null && linkUrl.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkUrl));
                getContext().startActivity(intent);
            }
        } else {
            openHomepage();
        }
    }
}
