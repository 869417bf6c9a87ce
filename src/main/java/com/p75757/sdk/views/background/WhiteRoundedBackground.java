/*
 * Produces a new white rectangle GradientDrawable, rounded on all corners when a positive radius
 * is given.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class WhiteRoundedBackground {
    /**
     * Radius is in dp; zero or negative keeps square corners.
     */
    public static GradientDrawable createWhiteBackground(Context context, int radius) {
        GradientDrawable white = new GradientDrawable();
        white.setColor(Color.WHITE);
        if (radius > 0) {
            // A radius of 8 becomes DensityUtils.dpToPx(8, context) pixels for every corner.
            white.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return white;
    }
}
