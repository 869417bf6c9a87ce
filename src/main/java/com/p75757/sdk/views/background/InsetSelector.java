/*
 * Returns a StateListDrawable that shows a rounded tinted rectangle normally and a white one only
 * while the view is both pressed and focused.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.game.sdk.utils.DensityUtils;

public class InsetSelector {
    public static StateListDrawable createInsetSelector(Context context) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.parseColor("#f6f7f9"));
        normal.setCornerRadius(DensityUtils.dpToPx(5, context));
        // The initial bounds run from dpToPx(-10) to 0 on both axes.
        normal.setBounds(DensityUtils.dpToPx(-10, context),
                DensityUtils.dpToPx(-10, context),0,0);
        GradientDrawable press = new GradientDrawable();
        press.setColor(Color.WHITE);
        press.setCornerRadius(DensityUtils.dpToPx(5, context));
        press.setBounds(DensityUtils.dpToPx(-10, context),
                DensityUtils.dpToPx(-10, context),0,0);
        StateListDrawable bg = new StateListDrawable();
        // The first matching state wins; this entry needs pressed and focused together, and the
        // empty catch-all must stay last or it would shadow this entry.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}, press);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
