/*
 * Creates a filled GradientDrawable with square corners and a border whose width is 1 passed
 * through DensityUtils.dpToPx.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class LightStrokeBackground {
    /**
     * The declared return type is Drawable, so callers need a cast to reach the GradientDrawable
     * setters.
     */
    public static Drawable createLightStrokeBackground(Context context) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#fbfbfb"));
        gd.setStroke(DensityUtils.dpToPx(1, context), Color.parseColor("#f2f2f2"));
        return gd;
    }
}
