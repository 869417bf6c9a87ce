/*
 * Creates a Button whose size, weight, margins and padding come from BaseViewConfig fields, with a
 * fixed text color and a background that depends on its state.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.LinearLayout;

import com.p75757.sdk.views.ui.BaseViewConfig;

public class PurpleButtonLayout extends BaseViewConfig {
    public PurpleButtonLayout(Context context) {
        super(context);
    }

    public Button createButton(String text) {
        Button button = new Button(context);
        // The values are read from the inherited fields when this method runs, so set them before
        // calling createButton.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.weight = weight;
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        button.setLayoutParams(lp);
        // The size 16 is in sp, the default unit of setTextSize.
        button.setTextSize(16);
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        button.setText(text);
        button.setTextColor(Color.parseColor("#893fe6"));

        // gray when disabled, purple outline otherwise
        StateListDrawable bg = new StateListDrawable();
        // The minus sign negates the enabled state, so this entry matches a disabled button;
        // because it is added before the empty catch-all, it takes priority.
        bg.addState(new int[]{-android.R.attr.state_enabled}, GrayRoundedBackground.createGrayBackground(context, 5));
        bg.addState(new int[]{}, PurpleStrokeBackground.createPurpleStrokeBackground(context));

        button.setBackgroundDrawable(bg);
        return button;
    }
}
