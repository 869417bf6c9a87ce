/*
 * Uses the same fill color and radius handling as GrayRadiusBackground: a solid GradientDrawable
 * whose corners are rounded only when the radius is positive.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class GrayRoundedBackground {
    public static GradientDrawable createGrayBackground(Context context, int radius) {
        GradientDrawable grey = new GradientDrawable();
        grey.setColor(Color.parseColor("#d0cfcf"));
        // A radius that is not positive leaves the default square corners.
        if (radius > 0) {
            grey.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return grey;
    }
}
