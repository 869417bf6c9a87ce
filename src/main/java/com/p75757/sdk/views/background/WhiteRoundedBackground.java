package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class WhiteRoundedBackground {
    /**
     * Radius is in dp; zero or negative keeps square corners. The variable name does not match the
     * white fill.
     */
    public static GradientDrawable createWhiteBackground(Context context, int radius) {
        GradientDrawable purple = new GradientDrawable();
        purple.setColor(Color.WHITE);
        if (radius > 0) {
            purple.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return purple;
    }
}
