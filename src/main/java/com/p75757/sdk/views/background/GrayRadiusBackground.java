/*
 * Builds a solid GradientDrawable in a fixed color, with an optional corner radius scaled by
 * DensityUtils.dpToPx.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class GrayRadiusBackground {
    public static GradientDrawable createGrayRadiusBackground(Context context, int radius) {
        GradientDrawable grey = new GradientDrawable();
        // The radius is applied only when it is positive; setting it before the color does not
        // change the result.
        if (radius > 0) {
            grey.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        grey.setColor(Color.parseColor("#d0cfcf"));
        return grey;
    }
}
