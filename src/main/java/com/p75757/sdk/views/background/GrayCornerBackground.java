/*
 * Returns a new solid GradientDrawable in a fixed color, with corners rounded by a constant 5
 * passed through DensityUtils.dpToPx; the radius is not configurable.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class GrayCornerBackground {
    public static GradientDrawable createGrayCornerBackground(Context context) {
        GradientDrawable grey = new GradientDrawable();
        grey.setColor(Color.parseColor("#d0cfcf"));
        grey.setCornerRadius(DensityUtils.dpToPx(5, context));
        return grey;
    }
}
