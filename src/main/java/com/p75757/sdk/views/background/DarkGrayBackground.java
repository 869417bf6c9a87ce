/*
 * Creates a solid GradientDrawable in a fixed color, with corners rounded by a constant 5 passed
 * through DensityUtils.dpToPx; callers cannot choose the radius.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class DarkGrayBackground {
    public static GradientDrawable createDarkGrayBackground(Context context) {
        GradientDrawable darkGrey = new GradientDrawable();
        darkGrey.setColor(Color.parseColor("#818181"));
        darkGrey.setCornerRadius(DensityUtils.dpToPx(5, context));
        return darkGrey;
    }
}
