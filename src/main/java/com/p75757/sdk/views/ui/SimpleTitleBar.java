/*
 * Builds a 55dp tall, full-width title bar in its constructor. A RelativeLayout with an asset
 * background holds a back button, vertically centred at the left after 17dp of padding, and a bold
 * white 14sp title centred in the bar. The views are public fields, so callers attach a listener
 * to backButton and add rootLayout to their own layout.
 */
package com.p75757.sdk.views.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.utils.DensityUtils;
import com.p75757.sdk.views.background.AssetDrawables;

public class SimpleTitleBar {
    public RelativeLayout rootLayout;
    public Button backButton;
    public TextView titleText;

    public SimpleTitleBar(Context context, String title) {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(55, context)
        );
        rootLayout.setLayoutParams(rootParams);
        // Left padding only; it sets the back button's distance from the left edge, while the
        // title's centring ignores the button.
        rootLayout.setPadding(DensityUtils.dip2px(17, context), 0, 0, 0);
        rootLayout.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_title_h.png"));
        
        backButton = new Button(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(21, context),
                DensityUtils.dip2px(21, context)
        );
        backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backButton.setLayoutParams(backParams);
        
        Drawable backIcon = AssetDrawables.loadAssetDrawable(context, "com75757_back_icon.png");
        Drawable backPressedIcon = AssetDrawables.loadAssetDrawable(context, "com75757_back_push_icon.png");
        StateListDrawable backStates = new StateListDrawable();
        // The pressed image needs both pressed and focused. Entries are matched in order, so this
        // one must come before the empty default.
        backStates.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, backPressedIcon);
        backStates.addState(new int[0], backIcon);
        backButton.setBackgroundDrawable(backStates);
        
        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centred without any rule relative to the back button, so a long title can extend over
        // it.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleParams);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setTextSize(14.0f);
        titleText.setTypeface(null, Typeface.BOLD);
        
        // Later children draw on top in RelativeLayout, so an overlapping title covers the back
        // button.
        rootLayout.addView(backButton);
        rootLayout.addView(titleText);
    }
}
