/*
 * Makes a new solid GradientDrawable in a fixed fill color; the radius argument is scaled through
 * DensityUtils.dpToPx and applied to all four corners.
 */
package com.p75757.sdk.views.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.game.sdk.utils.DensityUtils;

public class PurpleRoundedBackground {
    public static GradientDrawable createPurpleBackground(Context context, int radius) {
        GradientDrawable purple = new GradientDrawable();
        purple.setColor(Color.parseColor("#893fe6"));
        // This step is skipped for a zero or negative radius.
        if (radius > 0) {
            purple.setCornerRadius(DensityUtils.dpToPx(radius, context));
        }
        return purple;
    }
}
