/*
 * Builds a 50dp tall, full-width title bar over an asset background. A back button sits at the
 * left, a bold white 18sp title in the centre, and a 25x34dp close button at the right, 18dp in
 * from the edge. Each button gets its pressed-state image pair only when both of its images load
 * as non-null Drawables; otherwise it keeps the default Button background. All views are created
 * in the constructor and exposed as public fields so callers can attach listeners and add
 * rootLayout to a parent.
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

public class TitleBar2 {
    public RelativeLayout rootLayout;
    public Button backButton;
    public TextView titleText;
    public Button closeButton;

    public TitleBar2(Context context, String title) {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(50, context)
        );
        rootLayout.setLayoutParams(rootParams);
        // Left padding only: it offsets the back button, while the close button's distance from
        // the right comes from its own margin.
        rootLayout.setPadding(DensityUtils.dip2px(14, context), 0, 0, 0);
        rootLayout.setBackgroundDrawable(AssetDrawables.loadAssetDrawable(context, "com75757_pay_title_v.png"));
        
        backButton = new Button(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(22, context),
                DensityUtils.dip2px(22, context)
        );
        backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backButton.setLayoutParams(backParams);
        
        Drawable backIcon = AssetDrawables.loadAssetDrawable(context, "com75757_back_icon.png");
        Drawable backPressedIcon = AssetDrawables.loadAssetDrawable(context, "com75757_back_push_icon.png");
        // Both images must be present; if either is null the state list is skipped, so no entry is
        // ever added with a null Drawable.
        if (backIcon != null && backPressedIcon != null) {
            StateListDrawable backStates = new StateListDrawable();
            // Pressed needs both pressed and focused; it must come before the empty default, which
            // matches every state.
            backStates.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, backPressedIcon);
            backStates.addState(new int[0], backIcon);
            backButton.setBackgroundDrawable(backStates);
        }
        
        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Centred without rules relative to either button, so a long title can run under them.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleParams);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setTextSize(18.0f);
        titleText.setTypeface(null, Typeface.BOLD);
        
        closeButton = new Button(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(25, context),
                DensityUtils.dip2px(34, context)
        );
        // With the root's right padding at 0, the 18dp right margin alone sets the gap to the
        // bar's right edge.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.setMargins(0, 0, DensityUtils.dip2px(18, context), 0);
        // No CENTER_VERTICAL rule here, unlike the back button, so the 34dp tall close button sits
        // at the top of the 50dp bar.
        closeButton.setLayoutParams(closeParams);
        
        Drawable closeIcon = AssetDrawables.loadAssetDrawable(context, "com75757_close_btn.png");
        Drawable closePressedIcon = AssetDrawables.loadAssetDrawable(context, "com75757_close_btn2.png");
        if (closeIcon != null && closePressedIcon != null) {
            StateListDrawable closeStates = new StateListDrawable();
            closeStates.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, closePressedIcon);
            closeStates.addState(new int[0], closeIcon);
            closeButton.setBackgroundDrawable(closeStates);
        }
        
        // Children added later draw on top: the title over the back button, and the close button
        // over the title.
        rootLayout.addView(backButton);
        rootLayout.addView(titleText);
        rootLayout.addView(closeButton);
    }
}
