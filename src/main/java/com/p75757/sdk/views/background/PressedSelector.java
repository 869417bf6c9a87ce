/*
 * Returns a StateListDrawable with a white rounded rectangle normally and a tinted one only when
 * the view is pressed and focused together, which swaps InsetSelector's colors.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.game.sdk.utils.DensityUtils;

public class PressedSelector {
    public static StateListDrawable createPressedSelector(Context context) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.WHITE);
        normal.setCornerRadius(DensityUtils.dpToPx(5, context));
        // The initial bounds offset the top and right edges by dpToPx(-10), whereas InsetSelector
        // offsets the left and top edges.
        normal.setBounds(0,DensityUtils.dpToPx(-10, context),
                DensityUtils.dpToPx(-10, context),0);
        GradientDrawable press = new GradientDrawable();
        press.setColor(Color.parseColor("#f6f7f9"));
        press.setCornerRadius(DensityUtils.dpToPx(5, context));
        press.setBounds(0,DensityUtils.dpToPx(-10, context),
                DensityUtils.dpToPx(-10, context),0);
        StateListDrawable bg = new StateListDrawable();
        // Order matters here: the empty spec below matches any state, so adding it first would
        // hide this pressed-and-focused entry.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, press);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
