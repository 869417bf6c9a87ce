/*
 * Produces a new solid rectangle GradientDrawable in a fixed fill color, with rounded corners when
 * a positive radius is given.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class DeepPurpleRoundedBackground {
    public static GradientDrawable createDeepPurpleBackground(Context context, int radius) {
        GradientDrawable purple = new GradientDrawable();
        purple.setColor(Color.parseColor("#7e37d7"));
        // The radius goes through DensityUtils.dpToPx first; a zero or negative radius skips this
        // step.
        if (radius > 0) {
            purple.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return purple;
    }
}
