/*
 * Builds a new filled rectangle GradientDrawable in a fixed color, rounding its corners by the
 * given radius after scaling it through DensityUtils.dpToPx.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class BlueRoundedBackground {
    public static GradientDrawable createBlueBackground(Context context, int radius) {
        GradientDrawable blue = new GradientDrawable();
        blue.setColor(Color.parseColor("#00d2ff"));
        // A zero or negative radius leaves the corners square.
        if (radius > 0) {
            blue.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return blue;
    }
}
